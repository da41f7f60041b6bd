/*
 * Creates 32-character random tokens from UUID hex digits or SecureRandom alphanumerics, and
 * accepts nonces of 1 to 32 alphanumeric characters.
 */
package util

import java.security.SecureRandom
import java.util.UUID

internal  object NonceGenerator {
    private val random = SecureRandom()
    fun generateUuidToken(): String {
        val token = StringBuilder()
        // One UUID gives 32 hex characters, so a second is appended before the loop ends; only the
        // first 32 are kept.
        while(token.length <= 32) {
            token.append(UUID.randomUUID().toString().replace("-", ""))
        }
        return token.substring(0, 32)
    }

    fun generateAlphanumeric(): String {
        val chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"
        return (1..32).map { chars[random.nextInt(chars.length)] }.joinToString("")
    }

    fun isValidNonce(nonce: String): Boolean {
        val allowed = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"
        return nonce.length in 1..32 && nonce.all { it in allowed }
    }
}
