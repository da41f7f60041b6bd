/*
 * Describes the look of a bank selection grid: column count, cell height, corner radius and
 * colours, each colour given as a light and dark pair. The class is immutable, and its Builder
 * keeps one current instance that every setter replaces with a modified copy, so build returns
 * whatever the latest setter left.
 */
package eu.quarivia.pay.sdk.ui.style

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

data class APBankGridStyle(
    val columns: Int = 3,
    val cellHeight: Dp = 80.dp,
    val radius: Dp = 12.dp,
    val backgroundColor: APThemeColor = APThemeColor(APColors.backgroundLight, APColors.backgroundDark),
    val checkedBorderColor: APThemeColor = APThemeColor(APColors.primaryLight, APColors.primaryDark),
    val uncheckedBorderColor: APThemeColor = APThemeColor(APColors.greyDarkAlpha66Light, APColors.greyDarkAlpha66Dark)
) {
    /**
     * Passing an existing style starts from its values instead of the defaults, and because every
     * setter makes a new copy, a style already returned by build is not changed by later calls.
     */
    class Builder(private var styleInstance: APBankGridStyle = APBankGridStyle()) {
        fun build(): APBankGridStyle = styleInstance
        fun columns(columns: Int) = apply { styleInstance = styleInstance.copy(columns = columns) }
        fun cellHeight(cellHeight: Dp) = apply { styleInstance = styleInstance.copy(cellHeight = cellHeight) }
        fun radius(radius: Dp) = apply { styleInstance = styleInstance.copy(radius = radius) }
        /**
         * The Float overloads convert with dp, so cellHeight(96f) stores 96.dp just as
         * cellHeight(96.dp) would.
         */
        fun cellHeight(cellHeight: Float) = apply { styleInstance = styleInstance.copy(cellHeight = cellHeight.dp) }
        fun radius(radius: Float) = apply { styleInstance = styleInstance.copy(radius = radius.dp) }
        fun backgroundColor(backgroundColor: APThemeColor) =
            apply { styleInstance = styleInstance.copy(backgroundColor = backgroundColor) }

        fun checkedBorderColor(checkedBorderColor: APThemeColor) =
            apply { styleInstance = styleInstance.copy(checkedBorderColor = checkedBorderColor) }

        fun uncheckedBorderColor(uncheckedBorderColor: APThemeColor) =
            apply { styleInstance = styleInstance.copy(uncheckedBorderColor = uncheckedBorderColor) }
    }
}
