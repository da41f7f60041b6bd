/*
 * Holds the look of a payment summary panel: background, border and divider colours, each with a
 * light-theme and a dark-theme value, plus border width, divider height and corner radius in dp.
 * The nested Builder keeps one immutable style and replaces it with a modified copy on each
 * setter, returning itself so calls can chain. build hands back whichever instance is current at
 * that moment.
 */
package eu.quarivia.pay.sdk.ui.style

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Border width defaults to 0 dp, divider height to 1 dp and radius to 16 dp. Border and divider
 * share the same default colour pair.
 */
data class APPaymentSummaryStyle(
    val backgroundColor: APThemeColor = APThemeColor(
        lightThemeColor = APColors.backgroundLight,
        darkThemeColor = APColors.backgroundDark
    ),
    val borderColor: APThemeColor = APThemeColor(
        lightThemeColor = APColors.greyDarkAlpha66Light,
        darkThemeColor = APColors.greyDarkAlpha66Dark
    ),
    val borderWidth: Dp = 0.dp,
    val dividerColor: APThemeColor = APThemeColor(
        lightThemeColor = APColors.greyDarkAlpha66Light,
        darkThemeColor = APColors.greyDarkAlpha66Dark
    ),
    val dividerHeight: Dp = 1.dp,
    val radius: Dp = 16.dp
) {
    /**
     * Starting from an existing style lets a caller change a few fields. The passed instance
     * itself is never altered, because every setter stores a copy.
     */
    class Builder(private var styleInstance: APPaymentSummaryStyle = APPaymentSummaryStyle()) {
        /**
         * Setters called after build do not affect the object already returned, since they swap in
         * a new copy.
         */
        fun build() = styleInstance

        fun backgroundColor(backgroundColor: APThemeColor) = apply {
            styleInstance = styleInstance.copy(backgroundColor = backgroundColor)
        }

        fun borderColor(borderColor: APThemeColor) = apply {
            styleInstance = styleInstance.copy(borderColor = borderColor)
        }

        fun borderWidth(borderWidth: Dp) = apply {
            styleInstance = styleInstance.copy(borderWidth = borderWidth)
        }

        /**
         * The Float overloads only wrap the number with dp, so 2f gives the same style as passing
         * 2.dp.
         */
        fun borderWidth(borderWidthInDp: Float) = apply {
            styleInstance = styleInstance.copy(borderWidth = borderWidthInDp.dp)
        }

        fun dividerColor(dividerColor: APThemeColor) = apply {
            styleInstance = styleInstance.copy(dividerColor = dividerColor)
        }

        fun dividerHeight(dividerHeight: Dp) = apply {
            styleInstance = styleInstance.copy(dividerHeight = dividerHeight)
        }

        fun radius(radius: Dp) = apply {
            styleInstance = styleInstance.copy(radius = radius)
        }

        fun dividerHeight(dividerHeightInDp: Float) = apply {
            styleInstance = styleInstance.copy(dividerHeight = dividerHeightInDp.dp)
        }

        fun radius(radiusInDp: Float) = apply {
            styleInstance = styleInstance.copy(radius = radiusInDp.dp)
        }
    }
}
