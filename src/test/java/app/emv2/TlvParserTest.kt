/*
 * TLV parsing of card replies (nested templates, multi-byte tags, long-form lengths) and the
 * status-word check the reader relies on.
 */
package app.emv2

import app.emv.status.StatusWord
import app.emv.tags.EmvTags
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class TlvParserTest {
    private fun hex(s: String) = HexUtils.fromHexString(s.replace(" ", ""))

    @Test
    fun findsNestedObjectsInDocumentOrderThroughMultiByteTagsAndLongLengths() {
        val label = ByteArray(200) { 'A'.code.toByte() }
        // 6F > A5 > BF0C (two-byte constructed tag, 2-byte long length) > 61 entries; 50 with 81 C8.
        val entryOne = hex("61 09 4F 07 A0000000031010")
        val entryTwo = hex("61 0B 4F 05 A000000025 9F29 01 01")
        val bf0cValue = entryOne + entryTwo + hex("50 81 C8") + label
        val bf0c = hex("BF0C 82") + byteArrayOf(0, bf0cValue.size.toByte()) + bf0cValue
        val a5 = hex("A5 81") + byteArrayOf(bf0c.size.toByte()) + bf0c
        val reply = hex("6F 82 00") + byteArrayOf((a5.size + 4).toByte()) + hex("84 02 AB CD") + a5 + hex("90 00")

        val entries = TlvParser.parseEntries(reply, listOf(EmvTags.RECORD, EmvTags.CHAIN))
        assertEquals(listOf(EmvTags.RECORD, EmvTags.RECORD, EmvTags.CHAIN), entries.map { it.tag })
        assertArrayEquals(hex("A000000025"), entries[1].value)
        assertArrayEquals(hex("01"), entries[2].value)
        assertArrayEquals(label, TlvParser.findValue(reply, listOf(EmvTags.NAME)))
        assertNull(TlvParser.findValue(reply, listOf(EmvTags.AFL)))
    }

    @Test
    fun stopsAtDataThatDoesNotFitAndSkipsPadding() {
        // 00 padding before a record, then a truncated object: the record is found, nothing throws.
        val data = hex("00 00 70 04 57 02 1234 6F 05 84")
        assertArrayEquals(hex("1234"), TlvParser.findValue(data, listOf(EmvTags.track2Equivalent)))
        assertTrue(TlvParser.parseEntries(hex("6A 82"), listOf(EmvTags.RECORD)).isEmpty())
        // A PDOL of 9F66 (4 bytes), 9F02 (6) and 95 (5) asks for 15 bytes.
        assertEquals(15, TlvParser.dolLength(hex("9F66 04 9F02 06 95 05")))
    }

    @Test
    fun statusWordIsTakenFromTheLastTwoBytes() {
        assertTrue(StatusWordChecker.matchesStatusWord(hex("6F 00 90 00"), StatusWord.SW_9000))
        // A one-byte entry matches on SW1 whatever SW2 is.
        assertTrue(StatusWordChecker.matchesStatusWord(hex("6C 1A"), StatusWord.SW_6C))
        assertFalse(StatusWordChecker.matchesStatusWord(hex("6A 82"), StatusWord.SW_9000))
        assertFalse(StatusWordChecker.matchesStatusWord(hex("90"), StatusWord.SW_9000))
    }
}
