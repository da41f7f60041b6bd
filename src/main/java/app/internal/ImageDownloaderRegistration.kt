/*
 * Preview image view model. When created, it puts a stub downloader into the shared cache under
 * "ImageDownloader", and it ignores load requests.
 */
package app.internal

import app.cache.CacheRegistry
import app.image.ImageViewModel

internal class ImageDownloaderRegistration : ImageViewModel() {

    init {
        CacheRegistry.cache.put("ImageDownloader", StubImageDownloader())
    }

    override fun get(url: String) {}
}
