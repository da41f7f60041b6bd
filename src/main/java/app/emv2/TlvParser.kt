/*
 * Reads BER-TLV data as EMV cards send it: tags of one or more bytes, lengths in the short or the
 * long form, and constructed objects (bit 6 of the first tag byte) whose values hold further
 * objects. Searches go through the nested objects too, in document order; 00 padding is skipped
 * and parsing stops at the first object that does not fit, such as a trailing error status word.
 */
package app.emv2

object TlvParser {
    /** One data object: its tag bytes and its value. */
    class Entry(val tag: ByteArrayWrapper, val value: ByteArray)

    /** The value of the first object, in document order, whose tag is one of [tags]; null if none. */
    fun findValue(data: ByteArray?, tags: List<ByteArrayWrapper>): ByteArray? =
        data?.let { parseEntries(it, tags).firstOrNull()?.value }

    /** Every object whose tag is one of [tags], at any depth, in document order. */
    fun parseEntries(data: ByteArray, tags: List<ByteArrayWrapper>): List<Entry> =
        ArrayList<Entry>().also { collect(data, 0, data.size, tags, it) }

    /** The sum of the lengths a data object list (tags and lengths without values, e.g. a PDOL) asks for. */
    fun dolLength(dol: ByteArray): Int {
        var pos = 0
        var total = 0
        while (pos < dol.size) {
            pos = tagEnd(dol, pos)
            if (pos < dol.size) total += dol[pos++].toInt() and 0xFF
        }
        return total
    }

    private fun collect(data: ByteArray, start: Int, end: Int, tags: List<ByteArrayWrapper>, found: MutableList<Entry>) {
        var pos = start
        while (pos < end) {
            if (data[pos] == 0.toByte()) {
                pos++
                continue
            }
            val tagEnd = tagEnd(data, pos)
            if (tagEnd >= end) return
            val tag = ByteArrayWrapper(data.copyOfRange(pos, tagEnd))
            val constructed = data[pos].toInt() and 0x20 != 0
            // Short form: the byte is the length; long form 8n: the next n bytes hold it.
            var length = data[tagEnd].toInt() and 0xFF
            pos = tagEnd + 1
            if (length > 0x80) {
                val count = length and 0x7F
                if (count > 3 || pos + count > end) return
                length = 0
                repeat(count) { length = (length shl 8) or (data[pos++].toInt() and 0xFF) }
            }
            if (length > end - pos) return
            val value = data.copyOfRange(pos, pos + length)
            if (tag in tags) found.add(Entry(tag, value))
            if (constructed) collect(data, pos, pos + length, tags, found)
            pos += length
        }
    }

    /** The index after the tag at [pos]: low bits 11111 in the first byte mean more bytes follow, each but the last with bit 8 set. */
    private fun tagEnd(data: ByteArray, pos: Int): Int {
        var i = pos + 1
        if (data[pos].toInt() and 0x1F == 0x1F) {
            while (i < data.size && data[i].toInt() and 0x80 != 0) i++
            i++
        }
        return i
    }
}
