/*
 * Reads payment-card data over NFC by exchanging APDUs with an IsoDep tag through an EmvSession.
 * readCard connects, selects the directory by name, and may read one record if the reply carries
 * an AFL. It then collects application IDs from that reply and tries each one until the session
 * accepts one. If none is accepted, it falls back to a fixed list of known AIDs. Whatever the
 * session gathered is returned, and onTagDiscovered passes non-null results to the callback.
 */
package nfc

import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.IsoDep
import app.emv.CardData
import app.emv.commands.AidList
import app.emv.status.StatusWord
import app.emv.tags.EmvTags
import app.emv2.IsoDepProvider
import app.emv2.StatusWordChecker
import app.emv2.TlvParser
import eu.quarivia.pay.sdk.ui.utils.nfc.CardReader
import util.AppLogger

/**
 * Reads EMV card data from an IsoDep tag.
 * [cardReaderCallback] is held for as long as reader mode holds this reader.
 */
class NfcCardReader(cardReaderCallback: CardReader.CardReaderCallback) : NfcAdapter.ReaderCallback {

    private val callback = cardReaderCallback

    companion object {
        @JvmStatic
        fun readCard(dep: IsoDep?): CardData? {
            if (dep == null) return null

            // connect and transceive can throw; nothing here catches that, so the exception
            // reaches onTagDiscovered.
            dep.connect()

            val session = EmvSession(IsoDepProvider(dep))

            var found = false

            // SELECT (CLA 00, INS A4) by name, first occurrence
            val selectPpse = buildApdu(0x00, 0xA4, 0x04, 0x00, EmvSession.DIRECTORY_NAME, 0x00)
            val response = session.provider.isoDep.transceive(selectPpse)

            // Only a reply ending in status 9000 is searched for an AFL and AIDs; otherwise the
            // fixed AID list is used.
            if (StatusWordChecker.matchesStatusWord(response, StatusWord.SW_9000)) {
                val afl = TlvParser.findValue(response, listOf(EmvTags.AFL))
                var fullResponse = response
                if (afl != null) {
                    val length = afl.size
                    if (length < 1 || length > 4) {
                        throw IllegalArgumentException("Length must be between 1 and 4. Length = $length")
                    }
                    if (afl.size < length) {
                        throw IllegalArgumentException("Length or startPos not valid")
                    }
                    // Big-endian integer value of the tag's bytes
                    var sfi = 0
                    for (i in 0 until length) {
                        // The bytes are folded big-endian, e.g. AFL bytes 01 02 give 0x0102 = 258.
                        sfi += (afl[i].toInt() and 0xff) shl ((length - i - 1) * 8)
                    }
                    // The value is shifted into the upper bits with low bits 100, e.g. 1 gives
                    // 0x0C; buildApdu later keeps only the low byte.
                    val p2 = (sfi shl 3) or 4

                    // READ RECORD (CLA 00, INS B2) of the directory's first record: P1 is the
                    // record number, P2 carries the SFI.
                    val readRecord = buildApdu(0x00, 0xB2, 1, p2, ByteArray(0), 0x00)
                    fullResponse = session.provider.isoDep.transceive(readRecord)

                    // On status 6C, the card has rejected the expected length, and its last byte
                    // gives the correct one, so the same read is sent again with that Le.
                    if (StatusWordChecker.matchesStatusWord(fullResponse, StatusWord.SW_6C)) {
                        val correctLength = fullResponse[fullResponse.size - 1]
                        val readRecordAgain = buildApdu(0x00, 0xB2, 1, p2, ByteArray(0), correctLength.toInt())
                        fullResponse = session.provider.isoDep.transceive(readRecordAgain)
                    }
                }

                if (StatusWordChecker.matchesStatusWord(fullResponse, StatusWord.SW_9000)) {
                    val aids = ArrayList<ByteArray>()
                    val entries = TlvParser.parseEntries(fullResponse, listOf(EmvTags.RECORD, EmvTags.CHAIN))
                    for (entry in entries) {
                        // A chain entry adds a new AID made of the previous AID plus its value and
                        // keeps the original, e.g. [A] then chain C gives [A, A+C]; a chain entry
                        // with nothing before it is taken as a plain AID.
                        if (entry.tag == EmvTags.CHAIN && aids.size != 0) {
                            val lastAid = aids[aids.size - 1]
                            aids.add(lastAid + entry.value)
                        } else {
                            aids.add(entry.value)
                        }
                    }
                    for (aid in aids) {
                        // The label is searched in the whole reply, so every candidate AID gets
                        // the same first label found.
                        val label = TlvParser.findValue(fullResponse, listOf(EmvTags.NAME))
                        val labelString = label?.let { String(it) }
                        found = session.tryAid(aid, labelString)
                        if (found) break
                    }
                }
            }

            if (!found) {
                // Known AIDs are tried in list order, and the first accepted one ends both loops.
                for (aidContainer in AidList.ALL) {
                    for (aid in aidContainer.aids) {
                        found = session.tryAid(aid, aidContainer.label)
                        if (found) break
                    }
                    if (found) break
                }
            }

            // This can be null or partial if no AID was accepted; how it is filled depends on
            // EmvSession.
            return session.cardData
        }

        /**
         * Builds a command APDU: header, then Lc and data when [data] is not empty, then Le.
         */
        internal fun buildApdu(cla: Int, ins: Int, p1: Int, p2: Int, data: ByteArray, le: Int): ByteArray {
            // For example, 7 data bytes give 4 header bytes, Lc, the data and Le, for 13 bytes in
            // total; empty data gives 5 bytes with no Lc.
            val size = if (data.isNotEmpty()) 5 + data.size else 4
            val command = ByteArray(size + 1)
            command[0] = cla.toByte()
            command[1] = ins.toByte()
            command[2] = p1.toByte()
            command[3] = p2.toByte()
            var index = 4
            if (data.isNotEmpty()) {
                command[index] = data.size.toByte()
                System.arraycopy(data, 0, command, 5, data.size)
                index = 5 + data.size
            }
            // Le 0x00 asks for the maximum response length under ISO 7816-4.
            command[index] = le.toByte()
            return command
        }
    }

    override fun onTagDiscovered(tag: Tag) {
        try {
            // IsoDep.get returns null when the tag lacks IsoDep, and there is then no callback;
            // otherwise the tag is closed once read, whether or not the read succeeds.
            val dep = IsoDep.get(tag)
            val cardData = dep?.use { readCard(it) }
            if (cardData != null) {
                callback.onCardReceived(cardData)
            }
        } catch (e: Exception) {
            AppLogger.logErrorWithException(
                NfcCardReader::class.java.simpleName,
                "Error communicating with card: ",
                e
            )
        }
    }
}
