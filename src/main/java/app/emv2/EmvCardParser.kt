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
    private val expiryPattern = Pattern.compile("([0-9]{1,19})D([0-9]{4})([0-9]{3})?(.*)")

    /**
     * Parse EMV Card number and expiry date from the track 2 data
     */
    fun parseCardData(emvCard: CardData, dat: ByteArray?): Boolean {
        // Returns false when the tag lookup yields null.
        val value = findTagValue(dat, listOf(EmvTags.track2Equivalent, EmvTags.track2Alternate)) ?: return false
        val hexValue = HexUtils.toHexString(value)

        val matcher = expiryPattern.matcher(hexValue)
        if (matcher.find()) {
            val cnm = matcher.group(1)
            emvCard.number = cnm ?: ""
            // Group 2 is YYMM, so 2512 becomes month 12, year 25, stored as 12/25.
            val expMt = matcher.group(2)?.substring(2, 4)
            val expYr = matcher.group(2)?.substring(0, 2)
            emvCard.expiry = "$expMt/$expYr"
            return true
        }
        return false
    }
}
