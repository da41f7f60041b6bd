/*
 * Produces a MAC-style Authorization header for POST requests from an access token kept
 * Base64-encoded in configuration. The token is decoded and parsed on first use and then cached. A
 * failed parse leaves the cache empty, so the next call retries. Each header signs, with HMAC
 * keyed by the decoded mac_key, a normalized string of timestamp, nonce, method, path and query,
 * host, port and an optional SHA-256 hex digest of the body.
 */
package auth

import android.util.Base64
import app.cache.AcceptorConfig
import app.errors2.ErrorType
import app.errors2.PaymentException
import java.net.URL
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import util.NonceGenerator

object MacAuthorization {
    /**
     * Maps the token's mac_algorithm value to a JCA Mac name; the value must equal one of these
     * keys exactly.
     */
    private val hmacAlgorithms = hashMapOf(
        "hmac-sha-1" to "HmacSHA1",
        "hmac-sha-256" to "HmacSHA256",
        "hmac-sha-384" to "HmacSHA384",
        "hmac-sha-512" to "HmacSHA512"
    )

    private var cachedToken: AccessTokenObject? = null

    // parsed lazily from the Base64 encoded token in the configuration
    private val token get() = cachedToken ?: parseToken(AcceptorConfig.token)

    private fun parseToken(token: String): AccessTokenObject {
        try {
            val mapper = JsonMappers.getJsonMapper()

            val bytes = Base64.decode(token, Base64.DEFAULT)
            val accessToken: AccessTokenObject = mapper.readValue(String(bytes), AccessTokenObject::class.java)

            cachedToken = accessToken

            return accessToken
        } catch (exception: Exception) {
            cachedToken = null

            // Any Base64 or JSON failure, including a missing required field, is reported as a
            // general payment error.
            throw PaymentException(ErrorType.GENERAL_ERROR, Throwable("Invalid token"))
        }
    }

    // Parses the given token and caches it in place of the previous one, so later headers use it.
    fun applyToken(token: String) {
        parseToken(token)
    }

    fun buildAuthorization(extensionContent: String?, url: URL): String {
        // Destructures by position: id is access_token, key is mac_key and algorithm is
        // mac_algorithm, while token_type is skipped.
        val (id, _, key, algorithm) = token
        val nonce = NonceGenerator.generateUuidToken()

        val extension = if (extensionContent != null) {

            // hash the raw content of the request using SHA-256
            val md = MessageDigest.getInstance("SHA-256")
            val digest = md.digest(extensionContent.toByteArray(Charset.forName("UTF-8")))
            val sb = StringBuilder()

            for (b in digest) {
                // Each byte is masked to 0..255 and padded to two hex digits, e.g. 0x0a gives "0a"
                // rather than "a", so the 32-byte digest always becomes 64 characters.
                sb.append(if (b.toInt() and 0xff < 0x10) "0" else "").append(Integer.toHexString(b.toInt() and 0xff))
            }

            // convert the hash to a hex string to be used as the ext parameter
            sb.toString()
        } else {
            ""
        }

        // generate the http normalized request string
        val timestamp = System.currentTimeMillis() / 1000L
        val normalized = "$timestamp\n$nonce\nPOST\n${url.path + (url.query?.let { "?$it" } ?: "")}\n${url.host}\n${if (url.port > 0) url.port else 443}\n$extension\n"

        // generate the hash using the mac_key
        val hasher: Mac = Mac.getInstance(hmacAlgorithms[algorithm])

        require(!key.isNullOrEmpty())
        val decodedKey: ByteArray = Base64.decode(key, Base64.DEFAULT)
        hasher.init(SecretKeySpec(decodedKey, hmacAlgorithms[algorithm]))

        val bytes = normalized.toByteArray(StandardCharsets.US_ASCII)
        // Android's DEFAULT Base64 flag appends a line break, which trim removes before the value
        // goes into the header.
        val normalizedHash = Base64.encodeToString(hasher.doFinal(bytes), Base64.DEFAULT).trim()

        // generate the Authorization request header
        return """MAC id="$id",ts="$timestamp",nonce="$nonce",mac="$normalizedHash",ext="$extension""""
    }
}
