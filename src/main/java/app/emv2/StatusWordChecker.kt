/*
 * Decides whether a card response ends in a given status word by scanning the known StatusWord
 * entries.
 */
package app.emv2

import app.emv.status.StatusWord

object StatusWordChecker {
    // The status word is taken from the last two bytes of the response; one-byte entries match on SW1 only
    fun matchesStatusWord(respBuffer: ByteArray?, statusWordEnum: StatusWord): Boolean {
        // Null for a missing or too-short buffer, making the result false.
        var sw: StatusWord? = null
        if (respBuffer != null && respBuffer.size >= 2) {
            val size = respBuffer.size
            // First match in entry order wins, so an earlier SW1-only entry hides later ones.
            for (swc in StatusWord.entries) {
                val swb = swc.bytes
                if (swb.size == 1 && respBuffer[size - 2] == swb[0]) {
                    sw = swc
                    break
                }
                if (respBuffer[size - 2] == swb[0] && respBuffer[size - 1] == swb[1]) {
                    sw = swc
                    break
                }
            }
        }
        return sw == statusWordEnum
    }
}
