/*
 * Wraps an IsoDep link, sending command bytes to the card and returning its reply.
 */
package app.emv2

import android.nfc.tech.IsoDep

data class IsoDepProvider (val isoDep: IsoDep) {

    fun transceive(command: ByteArray): ByteArray {
        return isoDep.transceive(command)
    }

    override fun toString(): String {
        return "Provider(isoDep=$isoDep)"
    }

}
