/*
 * Downloads a resource as raw bytes with one HTTPS GET on the IO dispatcher. It logs the start,
 * status and elapsed time, and reports failures as a PaymentException of type CONNECTION_ERROR.
 */
package app.network

import app.errors2.ErrorType
import app.errors2.PaymentException
import util.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL
import javax.net.ssl.HttpsURLConnection

/**
 * Logic of downloading bytes (e.g. img) from specified URL.
 */

class BytesFetcher(private val url: String) {

    suspend fun fetch(): ByteArray = withContext(Dispatchers.IO) {

        // The cast needs an https URL. Any other scheme throws ClassCastException here, before the
        // try, so that error is not wrapped.
        val connection = URL(url).openConnection() as HttpsURLConnection
        connection.connectTimeout = 5000
        connection.readTimeout = 30000
        connection.doInput = true

        try {
            connection.requestMethod = "GET"

            AppLogger.logHttpMessage("${connection.requestMethod} $url Started")
            val startTime = System.currentTimeMillis()

            connection.connect()

            val elapsedTime = System.currentTimeMillis() - startTime
            AppLogger.logHttpMessage("${connection.responseCode} -> ${connection.requestMethod} ${connection.url.toURI()} ($elapsedTime ms)")

            // Only 2xx responses return the body. The PaymentException thrown for other statuses
            // is caught below and becomes the cause of another CONNECTION_ERROR.
            if (connection.responseCode in 200..299) {
                return@withContext connection.inputStream.readBytes()
            } else {
                throw PaymentException(ErrorType.CONNECTION_ERROR, Throwable(message = connection.responseMessage))
            }
        } catch (e: Exception) {
            throw PaymentException(ErrorType.CONNECTION_ERROR, e)
        } finally {
            connection.disconnect()
        }
    }
}
