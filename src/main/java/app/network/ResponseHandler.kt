/*
 * Sends a POST request over HTTPS and turns the reply into a typed object or a PaymentException.
 * sendRequest builds the headers and can add a MAC Authorization header computed from the body and
 * URL. It writes the body as UTF-8, logs the request with the authorization value and the listed
 * fields masked, then passes the connection and start time to parseResponse. parseResponse logs
 * status and duration, maps 2xx bodies with the given mapper and turns error statuses into typed
 * PaymentExceptions. readStream reads a stream into text.
 */
package app.network

import app.errors2.ErrorDescription
import app.errors2.ErrorType
import app.errors2.PaymentException
import api.response.DccStateResponse
import api.response.ErrorJsonResponse
import api.response.ErrorXmlResponse
import auth.jsonMapper
import auth.xmlMapper
import auth.MacAuthorization
import util.AppLogger
import util.SensitiveDataUtils
import com.fasterxml.jackson.core.JsonParseException
import com.fasterxml.jackson.databind.ObjectMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.InputStream
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets
import javax.net.ssl.HttpsURLConnection

object ResponseHandler {

    @Throws(Exception::class)
    suspend fun <T> sendRequest(url: String,
                                type: Class<T>,
                                body: String? = null,
                                headers: Map<String, String>,
                                authorize: Boolean = true, mapper: ObjectMapper = jsonMapper,
                                fieldsToMask: Set<String> = emptySet()): T = withContext(Dispatchers.IO) {

        val connection = URL(url).openConnection() as HttpsURLConnection
        connection.connectTimeout = 5000
        connection.readTimeout = 30000
        connection.doInput = true

        try {
            connection.doOutput = true
            connection.requestMethod = "POST"

            val allHeaders = mutableMapOf<String, String>()

            // The computed Authorization is added before the caller's headers, so a
            // caller-supplied Authorization entry replaces it.
            if (authorize) {
                allHeaders["Authorization"] =
                    MacAuthorization.buildAuthorization(body, connection.url)
            }

            allHeaders.putAll(headers)

            // Each merged map entry becomes one request header, added in the map's iteration
            // order.
            allHeaders.forEach { (name, value) -> connection.addRequestProperty(name, value) }

            // Send the request body
            connection.outputStream.use { os ->
                OutputStreamWriter(os, StandardCharsets.UTF_8).use { osw ->
                    BufferedWriter(osw).use { writer ->
                        writer.write(body ?: "")
                    }
                }
            }

            AppLogger.logHttpMessage("${connection.requestMethod} $url Started")
            allHeaders.forEach { (name, value) ->
                AppLogger.logHttpMessage("$name: ${if (name == "Authorization") "***" else value}")
            }
            if (body != null) {
                val maskedBody = SensitiveDataUtils.maskFields(body, fieldsToMask)
                AppLogger.logHttpMessage(maskedBody)
            }
            val startTime = System.currentTimeMillis()

            connection.connect()

            return@withContext parseResponse(connection, mapper, type, startTime, fieldsToMask)
        } catch (e: Throwable) {
            // PaymentExceptions from parseResponse pass through unchanged. Anything else,
            // including a plain Throwable, is wrapped as CONNECTION_ERROR.
            if (e is PaymentException) {
                throw e
            }
            throw PaymentException(ErrorType.CONNECTION_ERROR, e)
        } finally {
            connection.disconnect()
        }
    }

    fun <T> parseResponse(
        connection: HttpsURLConnection, mapper: ObjectMapper, type: Class<T>, startTime: Long,
        fieldsToMask: Set<String>
    ): T {
        val elapsedTime = System.currentTimeMillis() - startTime
        AppLogger.logHttpMessage("${connection.responseCode} -> ${connection.requestMethod} ${connection.url.toURI()} ($elapsedTime ms)")
        when (connection.responseCode) {
            in 200..299 -> {
                // The body is read once as text so it can be both logged and deserialised.
                val responseText = readStream(connection.inputStream)

                // A plain ObjectMapper only builds a masked copy for the log. The return below
                // still maps the original unmasked text with the caller's mapper.
                val outMapper = ObjectMapper()
                var maskedResponseText = responseText

                // Parse tree and mask sensitive fields
                val tree = try {
                    // Text that is not JSON makes readTree throw, which leaves tree null so the
                    // raw text is logged unmasked.
                    outMapper.readTree(responseText)!!
                } catch (e: Exception) {
                    // some responses are not JSON..
                    null
                }

                if (tree != null) {
                    SensitiveDataUtils.maskJsonNode(fieldsToMask, tree)

                    // Convert masked tree back to JSON string
                    maskedResponseText = outMapper
                        .writeValueAsString(tree)
                }

                AppLogger.logHttpMessage(maskedResponseText)

                try {
                    // Any mapping failure becomes PARSING_ERROR with a fixed message, and the
                    // original cause is not kept.
                    return mapper.readValue(responseText, type)
                } catch (e: Exception) {
                    throw PaymentException(ErrorType.PARSING_ERROR, ErrorDescription.PARSING_ERROR_DESCRIPTION, Throwable(message = "Cannot parse response"))
                }
            }

            // 403 is reported as an expired token, and the error body is not read.
            HttpURLConnection.HTTP_FORBIDDEN -> {
                throw PaymentException(ErrorType.TOKEN_EXPIRED, Throwable(connection.responseMessage))
            }

            HttpURLConnection.HTTP_INTERNAL_ERROR -> {
                val text = readStream(connection.errorStream)
                throw PaymentException(ErrorType.INTERNAL_SERVER_ERROR, Throwable(message = text))
            }

            else -> {
                val text = readStream(connection.errorStream)
                AppLogger.logHttpMessage(text)
                // For DccStateResponse requests, an error body that still maps to that type is
                // raised as a plain Throwable carrying the full text. It is not an Exception, so
                // the catch below skips it and sendRequest wraps it as CONNECTION_ERROR.
                if (type == DccStateResponse::class.java) {
                    try {
                        mapper.readValue(text, DccStateResponse::class.java)
                        // if success throw exception with full text
                        throw Throwable(message = text)
                    } catch (e: Exception) {
                        // if not success do normal logic
                    }
                }
                // The error body is tried as JSON first. Text that is not JSON raises
                // JsonParseException and falls back to XML, while JSON of another shape yields
                // PARSING_ERROR. A failure inside the XML fallback is not caught by the sibling
                // catch, so it reaches sendRequest and is wrapped as CONNECTION_ERROR.
                throw try {
                    val errorResponse = jsonMapper.readValue(text, ErrorJsonResponse::class.java)
                    PaymentException(
                        ErrorType.GENERAL_ERROR,
                        Throwable("${errorResponse.result} ${errorResponse.description}")
                    )
                } catch (e: JsonParseException) {
                    // not json
                    val errorResponse = xmlMapper.value.readValue(text, ErrorXmlResponse::class.java)
                    PaymentException(
                        ErrorType.GENERAL_ERROR,
                        Throwable("${errorResponse.name} ${errorResponse.description}")
                    )
                } catch (e: Exception) {
                    // if the error response can't be parsed, report a parsing error
                    PaymentException(ErrorType.PARSING_ERROR, ErrorDescription.PARSING_ERROR_DESCRIPTION, Throwable(message = "Cannot parse response"))
                }
            }
        }
    }

    /**
     * Reads the whole stream as UTF-8 text, the default of Kotlin's reader(), and closes it
     * afterwards.
     */
    fun readStream(stream: InputStream): String {
        return BufferedReader(stream.reader(), DEFAULT_BUFFER_SIZE).use { it.readText() }
    }
}
