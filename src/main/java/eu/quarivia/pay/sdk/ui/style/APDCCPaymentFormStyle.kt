/*
 * Describes how DCC payment form cells are drawn: border colors for selected and unselected cells,
 * corner radius and background, with theme-aware defaults from APColors. Its Builder works like
 * the checkbox builder, copying one field per setter call and returning the accumulated value from
 * build. Setter order matters only when the same field is set twice, in which case the last call
 * wins.
 */
package eu.quarivia.pay.sdk.ui.style

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

data class APDCCPaymentFormStyle(
    val selectedBorderColor: APThemeColor = APThemeColor(
        APColors.primaryLight,
        APColors.primaryDark
    ),
    val unselectedBorderColor: APThemeColor = APThemeColor(
        APColors.greyDarkAlpha66Light,
        APColors.greyDarkAlpha66Dark
    ),
    val cellRadius: Dp = 16.dp,
    val cellBackgroundColor: APThemeColor = APThemeColor(
        APColors.backgroundLight,
        APColors.backgroundDark
    )
) {
    class Builder(private var styleInstance: APDCCPaymentFormStyle = APDCCPaymentFormStyle()) {
        fun selectedBorderColor(selectedBorderColor: APThemeColor): Builder = apply {
            styleInstance = styleInstance.copy(selectedBorderColor = selectedBorderColor)
        }

        fun unselectedBorderColor(unselectedBorderColor: APThemeColor): Builder = apply {
            styleInstance = styleInstance.copy(unselectedBorderColor = unselectedBorderColor)
        }

        fun cellRadius(cellRadius: Dp): Builder = apply {
            styleInstance = styleInstance.copy(cellRadius = cellRadius)
        }

        /**
         * This Float overload converts through .dp, so cellRadius(8f) stores 8.dp, the same as
         * cellRadius(8.dp).
         */
        fun cellRadius(cellRadius: Float): Builder = apply {
            styleInstance = styleInstance.copy(cellRadius = cellRadius.dp)
        }

        fun cellBackgroundColor(cellBackgroundColor: APThemeColor): Builder = apply {
            styleInstance = styleInstance.copy(cellBackgroundColor = cellBackgroundColor)
        }

        fun build(): APDCCPaymentFormStyle = styleInstance
    }
}
