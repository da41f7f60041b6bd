/*
 * Describes a gateway button's look: light/dark color pairs for background, border, icon and text,
 * plus text style, border width, corner radius and minimum height. The Builder wraps a starting
 * style, swaps in a one-field copy on each setter and returns itself for chaining until build.
 */
package eu.quarivia.pay.sdk.ui.style

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.BorderWidths

/**
 * Every field has a default, so APGatewayButtonStyle() alone is complete: 16 sp W400 text, a 122
 * dp radius and a 48 dp minimum height.
 */
data class APGatewayButtonStyle(
    val backgroundColor: APThemeColor = APThemeColor(light = APColors.backgroundLight, dark = APColors.backgroundDark),
    val borderColor: APThemeColor = APThemeColor(light = APColors.greyDarkAlpha66Light, dark = APColors.greyDarkAlpha66Dark),
    val iconColor: APThemeColor = APThemeColor(light = APColors.iconLight, dark = APColors.iconDark),
    val textColor: APThemeColor = APThemeColor(light = APColors.textLight, dark = APColors.textDark),
    val textStyle: TextStyle = TextStyle(fontFamily = FontFamily.Default, fontWeight = FontWeight.W400, fontSize = 16.sp),
    val borderWidth: Dp = BorderWidths.borderThin,
    val radius: Dp = 122.dp,
    val minHeight: Dp = 48.dp
){
    class Builder(private var styleInstance: APGatewayButtonStyle = APGatewayButtonStyle()) {
        fun backgroundColor(backgroundColor: APThemeColor): Builder {
            styleInstance = styleInstance.copy(backgroundColor = backgroundColor)
            return this
        }

        fun borderColor(borderColor: APThemeColor): Builder {
            styleInstance = styleInstance.copy(borderColor = borderColor)
            return this
        }

        fun iconColor(iconColor: APThemeColor): Builder {
            styleInstance = styleInstance.copy(iconColor = iconColor)
            return this
        }

        fun textColor(textColor: APThemeColor): Builder {
            styleInstance = styleInstance.copy(textColor = textColor)
            return this
        }

        /**
         * Replaces the whole TextStyle rather than merging, so fields the caller leaves unset are
         * not filled from the default.
         */
        fun textStyle(textStyle: TextStyle): Builder {
            styleInstance = styleInstance.copy(textStyle = textStyle)
            return this
        }

        fun borderWidth(borderWidth: Dp): Builder {
            styleInstance = styleInstance.copy(borderWidth = borderWidth)
            return this
        }

        fun radius(radius: Dp): Builder {
            styleInstance = styleInstance.copy(radius = radius)
            return this
        }

        /**
         * Float overloads convert with .dp, so borderWidth(1f) equals borderWidth(1.dp). The Dp
         * and Float setters share one field, so the last call wins.
         */
        fun borderWidth(borderWidth: Float): Builder {
            styleInstance = styleInstance.copy(borderWidth = borderWidth.dp)
            return this
        }

        fun radius(radius: Float): Builder {
            styleInstance = styleInstance.copy(radius = radius.dp)
            return this
        }

        fun minHeight(minHeight: Dp): Builder{
            styleInstance = styleInstance.copy( minHeight = minHeight)
            return this
        }

        fun minHeight(minHeight: Float): Builder{
            styleInstance = styleInstance.copy(minHeight = minHeight.dp)
            return this
        }

        /**
         * Returns the current instance. A later setter binds a new copy and leaves the returned
         * style unchanged, so one builder can yield several variants.
         */
        fun build() = styleInstance
    }
}
