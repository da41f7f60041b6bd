/*
 * Pulls card number and expiry from track 2 data by hex-encoding the tag value and splitting it at
 * the D separator.
 */
package app.emv2

import app.emv.CardData
import app.emv.tags.EmvTags
import app.emv2.TlvParser.findValue as findTagValue
import java.util.regex.Pattern

object EmvCardParser {
    private val track2Pattern = Pattern.compile("([0-9]{1,19})D([0-9]{4})([0-9]{3})?(.*)")

    /**
     * Parse EMV Card number and expiry date from the track 2 data
     */
    fun parseCardData(emvCard: CardData, data: ByteArray?): Boolean {
        // Returns false when the tag lookup yields null.
        val value = findTagValue(data, listOf(EmvTags.track2Equivalent, EmvTags.track2Alternate)) ?: return false
        val hexValue = HexUtils.toHexString(value)

        val matcher = track2Pattern.matcher(hexValue)
        if (matcher.find()) {
            emvCard.number = matcher.group(1) ?: ""
            // Group 2 is YYMM, so 2512 becomes month 12, year 25, stored as 12/25.
            val expiryMonth = matcher.group(2)?.substring(2, 4)
            val expiryYear = matcher.group(2)?.substring(0, 2)
            emvCard.expiry = "$expiryMonth/$expiryYear"
            return true
        }
        return false
    }
}
