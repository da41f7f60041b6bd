/*
 * One EMV conversation with a card through an IsoDepProvider. tryAid selects an application by its
 * AID, asks for its processing options (the PDOL's data sent as zeros), then reads the records
 * that the reply's Application File Locator lists, until EmvCardParser finds track 2 data there
 * or in the reply itself. cardData is set only by an application that gave its card number.
 */
package nfc

import app.emv.ApplicationFileLocator
import app.emv.CardData
import app.emv.status.StatusWord
import app.emv.tags.EmvTags
import app.emv2.EmvCardParser
import app.emv2.IsoDepProvider
import app.emv2.StatusWordChecker
import app.emv2.TlvParser

class EmvSession(val provider: IsoDepProvider) {

    var cardData: CardData? = null
        private set

    companion object {
        /** Name of the contactless payment directory (PPSE). */
        val DIRECTORY_NAME = "2PAY.SYS.DDF01".toByteArray(Charsets.US_ASCII)
    }

    /**
     * Reads the application [aid]; true when it gave a card number and expiry. [label] is the
     * application label that the directory or the AID list names it by; the read does not use it.
     */
    @Suppress("UNUSED_PARAMETER")
    fun tryAid(aid: ByteArray, label: String?): Boolean {
        val fci = send(NfcCardReader.buildApdu(0x00, 0xA4, 0x04, 0x00, aid, 0x00)) ?: return false
        val pdolLength = TlvParser.findValue(fci, listOf(EmvTags.PDOL))?.let { TlvParser.dolLength(it) } ?: 0
        val gpoData = byteArrayOf(0x83.toByte(), pdolLength.toByte()) + ByteArray(pdolLength)
        val gpo = send(NfcCardReader.buildApdu(0x80, 0xA8, 0x00, 0x00, gpoData, 0x00)) ?: return false
        val card = CardData()
        // Some cards give track 2 in the processing options reply itself.
        if (EmvCardParser.parseCardData(card, gpo)) return accept(card)
        val afl = TlvParser.findValue(gpo, listOf(EmvTags.GPO_FORMAT_1))?.let { it.copyOfRange(2, it.size) }
            ?: TlvParser.findValue(gpo, listOf(EmvTags.APPLICATION_FILE_LOCATOR)) ?: return false
        // Each 4-byte AFL entry: SFI in the upper five bits, first record, last record, and the
        // number of records used for offline authentication.
        val locators = afl.toList().chunked(4).filter { it.size == 4 }.map { e ->
            ApplicationFileLocator((e[0].toInt() and 0xFF) shr 3, e[1].toInt() and 0xFF, e[2].toInt() and 0xFF, e[3] != 0.toByte())
        }
        for (locator in locators) {
            for (record in locator.firstRecord..locator.lastRecord) {
                // READ RECORD: P1 the record number, P2 the SFI shifted up with low bits 100.
                val data = send(NfcCardReader.buildApdu(0x00, 0xB2, record, (locator.sfi shl 3) or 4, ByteArray(0), 0x00))
                if (EmvCardParser.parseCardData(card, data)) return accept(card)
            }
        }
        return false
    }

    private fun accept(card: CardData): Boolean {
        cardData = card
        return true
    }

    /** Sends [command]; the reply when it ends in status 9000, else null. */
    private fun send(command: ByteArray): ByteArray? =
        provider.transceive(command).takeIf { StatusWordChecker.matchesStatusWord(it, StatusWord.SW_9000) }
}
