/*
 * Downloads one image for ImageViewModel and records the outcome in its state map under the URL:
 * in-progress first, then success with the bytes or error with the cause. Successful bytes also go
 * into the memory cache and, when a cache directory is set, into a cache file.
 */
package app.image

import app.cache.AcceptorConfig
import app.internal.Error
import app.internal.InProgress
import app.internal.Success
import app.internal.AppCache
import kotlinx.coroutines.CoroutineScope
import util.AppLogger
import util.SensitiveDataUtils
import java.io.File

class ImageFetchJob(private val owner: ImageViewModel, private val imageUrl: String) {
    suspend fun CoroutineScope.invoke() {
        // A state already present, such as an earlier result, is kept until the new outcome
        // replaces it.
        if (owner.imageStates[imageUrl] == null) {
            owner.imageStates[imageUrl] = InProgress()
        }
        try {
            val bytes = owner.imageDownloader.value.get(imageUrl)!!
            owner.imageStates[imageUrl] = Success(bytes)
            // Keep the image in the memory cache and, when a cache directory is set, in a read-only file.
            val key = "${AcceptorConfig.cacheKeyPrefix}-${SensitiveDataUtils.sha256Hex(imageUrl)}"
            // The name follows from the URL alone, so fetching the same URL again overwrites its
            // entry and replaces its read-only file.
            AppCache.entries[key] = bytes
            AppCache.cacheDir?.let { dir ->
                val cacheFile = File(dir.path, key)
                cacheFile.delete()
                cacheFile.writeBytes(bytes)
                cacheFile.setReadOnly()
            }
        } catch (error: Throwable) {
            AppLogger.logErrorBlock(
                this.javaClass.simpleName,
                error
            )
            owner.imageStates[imageUrl] = Error(error, null)
        }
    }
}
