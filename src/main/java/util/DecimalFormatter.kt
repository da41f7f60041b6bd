/*
 * Formats amounts in the default locale and then forces the separator: two decimals with a dot, or
 * an optional scale with a comma.
 */
package util

import java.math.BigDecimal

internal object DecimalFormatter {

    fun formatDecimal(decimal: BigDecimal): String {
        return String.format("%.${2}f", decimal)
            .replace(",",".")
    }
    fun formatDecimalWithScale(decimal: BigDecimal, scale: Int?): String {
        return String.format("%${scale?.let { ".$it" } ?: ""}f", decimal)
            .replace(".",",")
    }
}
