/*
 * Describes how a gateway title is drawn: a background, text and icon colour each paired for light
 * and dark themes, a text style and a corner radius, all with defaults. The nested Builder starts
 * from a given instance or the defaults. Each setter swaps its held instance for a copy with one
 * field changed, so calls chain in any order and the last call for a field wins.
 */
package eu.quarivia.pay.sdk.ui.style

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

data class APGatewayTitleStyle(
    val backgroundColor: APThemeColor = APThemeColor(APColors.backgroundLight, APColors.backgroundDark),
    val textStyle: TextStyle = TextStyle(
        fontSize = 16.sp, fontWeight = FontWeight.W400, fontFamily = FontFamily.Default
    ),
    val textColor: APThemeColor = APThemeColor(APColors.textLight, APColors.textDark),
    val iconColor: APThemeColor = APThemeColor(APColors.iconLight, APColors.iconDark),
    val radius: Dp = 16.dp
) {
    class Builder(private var styleInstance: APGatewayTitleStyle = APGatewayTitleStyle()) {
        fun build(): APGatewayTitleStyle {
            // The style is immutable and setters only reassign the held reference, so a style
            // already built keeps its values if the builder is used again.
            return styleInstance
        }

        fun backgroundColor(backgroundColor: APThemeColor) = apply {
            styleInstance = styleInstance.copy(backgroundColor = backgroundColor)
        }

        fun textStyle(textStyle: TextStyle) = apply {
            styleInstance = styleInstance.copy(textStyle = textStyle)
        }

        fun textColor(textColor: APThemeColor) = apply {
            styleInstance = styleInstance.copy(textColor = textColor)
        }

        fun iconColor(iconColor: APThemeColor) = apply {
            styleInstance = styleInstance.copy(iconColor = iconColor)
        }

        fun radius(radius: Dp) = apply {
            styleInstance = styleInstance.copy(radius = radius)
        }

        /**
         * The number is taken as dp, so radius(12f) gives the same result as radius(12.dp).
         */
        fun radius(radius: Float) = apply {
            styleInstance = styleInstance.copy(radius = radius.dp)
        }
    }
}
