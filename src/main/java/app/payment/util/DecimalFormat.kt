/*
 * Formats an amount with the given number of decimals and a comma separator, as DecimalFormatter
 * does for displayed amounts.
 */
package app.payment.util

import util.DecimalFormatter
import java.math.BigDecimal

internal fun formatDecimal(decimal: BigDecimal, scale: Int): String =
    DecimalFormatter.formatDecimalWithScale(decimal, scale)
