/*
 * Sends diagnostics to Logcat, but only while the shared enabled flag is set. HTTP traffic is
 * written as debug lines in pieces of at most MAX_CHUNK characters. Errors are framed by banner
 * lines, and each piece of their text is prefixed with the caller's tag.
 */
package util

import android.util.Log
import java.util.concurrent.atomic.AtomicBoolean

object AppLogger {

    /**
     * Atomic so any thread may toggle it; logging starts switched off.
     */
    internal val enabled = AtomicBoolean(false)

    internal val isEnabled: AtomicBoolean get() = enabled

    internal fun logHttpMessage(message: String) {
        val tag = "Autopay HttpClient"
        if (enabled.get()) {
            message.chunked(size = MAX_CHUNK)
                .forEach { chunkedMsg -> logDebugChunk(tag, chunkedMsg) }
        }
    }

    internal fun logError(tag: String, message: String, e: Throwable) = logErrorWithException(tag, message, e)

    internal fun logErrorWithException(tag: String, message: String, e: Throwable?)  {
        if (enabled.get()) {
            logErrorBlock(tag, message, e)
        }
    }

    internal fun logException(tag: String, exception: Exception) {
        if (enabled.get()) {
            // A null exception message is logged as an empty string inside the block.
            logErrorBlock(tag, exception.message ?: "", exception)
        }
    }

    internal fun logErrorBlock(tag: String, error: Throwable) {
        if (enabled.get()) {
            logErrorBlock(tag, error.message ?: "", error)
        }
    }

    private fun logErrorBlock(tag: String, message: String, throwable: Throwable?) {
        Log.e(TAG, NEW_SECTION)
        Log.e(TAG, EMPTY_SPACE)
        chunkMessage(tag, message).forEach {
            Log.e(TAG, it)
        }
        // The stack trace goes to standard error rather than through Log.e with the rest of the
        // block.
        throwable?.printStackTrace()
        Log.e(TAG, EMPTY_SPACE)
        Log.e(TAG, NEW_SECTION)
    }

    /**
     * Pieces are shortened by the prefix length so each formatted line fits MAX_CHUNK; for tag
     * "Net" the prefix "**** Net:: " is 11 characters, leaving 2037 per piece.
     */
    private fun chunkMessage(
        tag: String,
        message: String
    ): List<String> = message.chunked(size = MAX_CHUNK - formatChunk(tag, "").length)
        .map { chunk ->
            formatChunk(tag, chunk)
        }

    internal fun formatLines(tag: String, message: String): List<String> = chunkMessage(tag, message)

    private fun logDebugChunk(tag: String, chunk: CharSequence) {
        Log.d("$TAG $tag", "$chunk")
    }

    private fun formatChunk(tag: String, chunk: CharSequence) = "${EMPTY_SPACE} $tag:: $chunk"

    private const val EMPTY_SPACE = "****"
    private const val NEW_SECTION =
        "****************************************************************************"
    private const val TAG = "AutopayLogger"
    private const val MAX_CHUNK = 2048
}
