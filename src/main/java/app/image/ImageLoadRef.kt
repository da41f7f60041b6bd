/*
 * Exposes the image view model as a function that starts loading the given URL.
 */
package app.image

class ImageLoadRef(private val viewModel: ImageViewModel) : (String) -> Unit {
    override fun invoke(imageUrl: String) {
        viewModel.get(imageUrl)
    }
}
