/*
 * A stand-in contactless card for the tests: a Robolectric shadow of IsoDep that answers each APDU
 * from its own EMV data (directory, one application with a PDOL, processing options and records,
 * one holding track 2), or with one error status word to every command.
 */
package nfc

import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.nfc.tech.TagTechnology
import android.os.Bundle
import app.emv2.HexUtils
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowIsoDep

@Implements(IsoDep::class)
class StandInCard : ShadowIsoDep() {

    @Implementation
    override fun transceive(data: ByteArray): ByteArray = answer(data)

    companion object {
        const val PAN = "5413330089020011"
        /** A private-label AID, absent from AidList, so only the directory can name it. */
        const val AID = "A0000009991010"
        var errorStatus: String? = null
        /** When set, the directory's FCI points (88) to a record file with this SFI instead of listing the AID. */
        var directorySfi: Int? = null

        fun reset() {
            errorStatus = null
            directorySfi = null
        }

        fun tag(): Tag = Tag.createMockTag(byteArrayOf(1, 2, 3, 4), intArrayOf(TagTechnology.ISO_DEP), arrayOf(Bundle()), 0L)

        private fun hex(s: String) = HexUtils.fromHexString(s)

        private fun tlv(tag: String, vararg parts: ByteArray): ByteArray {
            val value = parts.fold(ByteArray(0)) { all, part -> all + part }
            return hex(tag) + byteArrayOf(value.size.toByte()) + value
        }

        private fun answer(apdu: ByteArray): ByteArray {
            errorStatus?.let { return hex(it) }
            val entry = tlv("61", tlv("4F", hex(AID)), tlv("50", "STORE CARD".toByteArray()))
            val records = mapOf(
                (1 to 1) to tlv("70", tlv("5F20", "DOE/JANE".toByteArray())),
                (2 to 2) to tlv("70", tlv("57", hex(PAN + "D2912201000000000000000F"))),
                (directorySfi to 1) to tlv("70", entry),
            )
            val command = HexUtils.toHexString(apdu.copyOfRange(0, 2))
            val data = if (apdu.size > 5) apdu.copyOfRange(5, 5 + apdu[4]) else ByteArray(0)
            val body = when {
                command == "00A4" && data.contentEquals(EmvSession.DIRECTORY_NAME) -> tlv("6F", tlv("84", data),
                    tlv("A5", directorySfi?.let { tlv("88", byteArrayOf(it.toByte())) } ?: tlv("BF0C", entry)))
                command == "00A4" && data.contentEquals(hex(AID)) ->
                    tlv("6F", tlv("84", data), tlv("A5", tlv("50", "STORE CARD".toByteArray()), tlv("9F38", hex("9F6604"))))
                // Processing options must carry the 4 bytes the PDOL asks for; AFL: SFI 1 record 1, SFI 2 records 1-2.
                command == "80A8" -> if (data.contentEquals(hex("830400000000")))
                    tlv("77", tlv("82", hex("1980")), tlv("94", hex("0801010010010200"))) else return hex("6700")
                command == "00B2" -> records[(apdu[3].toInt() shr 3) to apdu[2].toInt()] ?: return hex("6A83")
                else -> return hex("6A82")
            }
            return body + hex("9000")
        }
    }
}
