/*
 * Renders bytes as uppercase hex, two digits per byte, and reads such hex back into bytes.
 */
package app.emv2

import java.util.Locale

object HexUtils {
    fun toHexString(bytes: ByteArray): String {
        val sb = StringBuilder()
        for (b in bytes) {
            // Masking prints byte -1 as ff, not ffffffff.
            sb.append(String.format("%02x", b.toInt() and 0xFF))
        }
        return sb.toString().uppercase(Locale.getDefault()).trim { it <= ' ' }
    }

    fun fromHexString(hex: String): ByteArray = ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
}
