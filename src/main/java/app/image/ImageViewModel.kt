/*
 * Keeps an observable map of image load states keyed by URL and starts one fetch job in
 * viewModelScope for each get call. The downloader is looked up in the cache registry on first
 * use, and a failed lookup becomes a not-initialized service error.
 */
package app.image

import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.cache.CacheRegistry
import app.errors2.ServiceErrors
import app.internal.Operation
import eu.quarivia.pay.sdk.domain.repository.ImageDownloader
import kotlinx.coroutines.launch

open class ImageViewModel : ViewModel() {
    internal val imageDownloader: Lazy<ImageDownloader> = lazy {
        try {
            CacheRegistry.get(ImageDownloader::class.java.simpleName) as ImageDownloader
        } catch (error: Exception) {
            throw ServiceErrors.notInitialized(ImageDownloader::class.java)
        }
    }
    val imageStates = SnapshotStateMap<String, Operation<ByteArray>>()

    open fun get(url: String) {
        viewModelScope.launch {
            ImageFetchJob(owner = this@ImageViewModel, imageUrl = url).run { invoke() }
        }
    }
}
