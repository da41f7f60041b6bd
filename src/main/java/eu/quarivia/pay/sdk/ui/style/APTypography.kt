/*
 * Defines the SDK's label text styles: five default-font TextStyles from 12 to 18 sp, plus one
 * theme color used as their text color. The stored styles carry no color. The Builder starts from
 * the defaults and swaps in one field at a time, so any field left unset keeps its default. The
 * @Composable accessors return a stored style with its color taken from defaultTextColor.color(),
 * so they must be called during composition.
 */
package eu.quarivia.pay.sdk.ui.style

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

data class APTypography(
    val defaultTextColor: APThemeColor = APThemeColor(APColors.textLight, APColors.textDark),

    val labelSmall: TextStyle = TextStyle(
        fontFamily = FontFamily.Default,
        fontWeight = FontWeight.W400,
        fontSize = 12.sp
    ),
    val labelSmallBold: TextStyle = TextStyle(
        fontFamily = FontFamily.Default,
        fontWeight = FontWeight.W500,
        fontSize = 12.sp
    ),
    val labelMedium: TextStyle = TextStyle(
        fontFamily = FontFamily.Default,
        fontWeight = FontWeight.W400,
        fontSize = 14.sp,
    ),
    val labelLarge: TextStyle = TextStyle(
        fontFamily = FontFamily.Default,
        fontWeight = FontWeight.W400,
        fontSize = 16.sp,
    ),
    val labelXLarge: TextStyle = TextStyle(
        fontFamily = FontFamily.Default,
        fontWeight = FontWeight.W400,
        fontSize = 18.sp,
    ),
) {

    /**
     * Each setter replaces styleInstance with a data-class copy, so an APTypography returned
     * earlier is never changed by later setter calls.
     */
    class Builder(
        private var styleInstance: APTypography = APTypography(),
    ) {

        /**
         * This returns the current instance itself; calling setters after build gives a new object
         * and leaves the returned one as it was.
         */
        fun build(): APTypography = styleInstance

        fun defaultTextColor(defaultTextColor: APThemeColor): Builder = apply {
            this.styleInstance = styleInstance.copy(defaultTextColor = defaultTextColor)
        }

        fun labelSmall(labelSmall: TextStyle): Builder = apply {
            this.styleInstance = styleInstance.copy(labelSmall = labelSmall)
        }

        /**
         * The only difference from labelSmall is weight W500 instead of W400.
         */
        fun labelSmallBold(labelSmallBold: TextStyle): Builder = apply {
            this.styleInstance = styleInstance.copy(labelSmallBold = labelSmallBold)
        }

        fun labelMedium(labelMedium: TextStyle): Builder = apply {
            this.styleInstance = styleInstance.copy(labelMedium = labelMedium)
        }

        fun labelLarge(labelLarge: TextStyle): Builder = apply {
            this.styleInstance = styleInstance.copy(labelLarge = labelLarge)
        }

        fun labelXLarge(labelXLarge: TextStyle): Builder = apply {
            this.styleInstance = styleInstance.copy(labelXLarge = labelXLarge)
        }
    }

    /**
     * Same name as the property, but the parentheses select this function. It fills in the color
     * on every call rather than storing it.
     */
    @Composable
    fun labelSmall(): TextStyle = labelSmall.copy(
        color = defaultTextColor.color()
    )

    @Composable
    fun labelSmallBold(): TextStyle = labelSmallBold.copy(
        color = defaultTextColor.color()
    )

    @Composable
    fun labelMedium(): TextStyle = labelMedium.copy(
        color = defaultTextColor.color()
    )

    @Composable
    fun labelLarge(): TextStyle = labelLarge.copy(
        color = defaultTextColor.color()
    )

    /**
     * Only this copy carries the color, so reading the labelXLarge property directly gives a style
     * with no color set.
     */
    @Composable
    fun labelXLarge(): TextStyle = labelXLarge.copy(
        color = defaultTextColor.color()
    )
}
