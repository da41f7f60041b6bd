/*
 * Describes a button's look as one immutable value: light/dark colour pairs for the active and
 * inactive container, content and border, plus corner radius, border width, label text style and
 * minimum height. The constructor defaults give an outlined look, with a transparent container and
 * primary-coloured content and border. The companion presets start from those defaults and
 * override only a few fields. A Builder holds one current style and replaces it with a modified
 * copy on each setter call, so callers can start from a preset, chain setters in any order and
 * read the result with build().
 */
package eu.quarivia.pay.sdk.ui.style

import app.ui.theme.BorderWidths
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Defines the style configuration for buttons (e.g., primary, secondary, tertiary).
 *
 * This data class holds all properties required to customize the appearance of
 * a button, including its colors for both active and inactive states, its
 * shape (radius), border width, and text style. Colors are defined using the
 * `APThemeColor` type to support distinct light/dark theme values.
 *
 * @property containerColor The background color of the button when active.
 * @property inactiveContainerColor The background color of the button when inactive.
 * @property contentColor The color of the content (text and icon) when the button is active.
 * @property inactiveContentColor The color of the content (text and icon) when the button is inactive.
 * @property borderColor The border color of the button when active.
 * @property inactiveBorderColor The border color of the button when inactive.
 * @property radius The corner radius of the button, defining its shape.
 * @property borderWidth The width of the button's border.
 * @property textStyle The text style (font family, weight, size) for the button's label.
 */
data class APButtonStyle(
    val containerColor: APThemeColor = APThemeColor(APColors.transparent, APColors.transparent),
    val inactiveContainerColor: APThemeColor = APThemeColor(APColors.transparent, APColors.transparent),
    val contentColor: APThemeColor = APThemeColor(APColors.primaryLight, APColors.primaryDark),
    val inactiveContentColor: APThemeColor = APThemeColor(APColors.primaryAlpha66Light, APColors.primaryAlpha66Dark),
    val borderColor: APThemeColor = APThemeColor(APColors.primaryLight, APColors.primaryDark),
    val inactiveBorderColor: APThemeColor = APThemeColor(APColors.primaryAlpha66Light, APColors.primaryAlpha66Dark),
    val radius: Dp = 28.dp,
    val borderWidth: Dp = BorderWidths.borderThin,
    val textStyle: TextStyle = TextStyle(
        fontFamily = FontFamily.Default,
        fontWeight = FontWeight.W400,
        fontSize = 18.sp
    ),
    val minHeight: Dp = 48.dp
) {
    /**
     * The presets are shared immutable instances. The secondary preset is exactly the constructor
     * defaults, and the others override only the listed fields. The tertiary preset replaces the
     * whole text style with one that sets only a 12 sp size, so the default family and W400 weight
     * are not carried over. The primary preset sets the border width to Dp.Unspecified instead of
     * the thin default.
     */
    companion object {
        /** Default configuration for a primary-style button. */
        val APPrimaryButtonStyle = APButtonStyle(
            containerColor = APThemeColor(APColors.primaryLight, APColors.primaryDark),
            inactiveContainerColor = APThemeColor(APColors.primaryAlpha66Light, APColors.primaryAlpha66Dark),
            contentColor = APThemeColor(APColors.onPrimaryLight, APColors.onPrimaryDark),
            inactiveContentColor = APThemeColor(APColors.onPrimaryInactiveLight, APColors.onPrimaryInactiveDark),
            borderWidth = Dp.Unspecified
        )

        /** Default configuration for a secondary-style button. */
        val APSecondaryButtonStyle = APButtonStyle()

        /** Default configuration for a tertiary-style button (smaller text). */
        val APTertiaryButtonStyle = APButtonStyle(textStyle = TextStyle(fontSize = 12.sp))
    }

    /**
     * A builder for creating `APButtonStyle` instances. Allows for incremental,
     * immutable updates to the style properties.
     *
     * @param styleInstance An optional existing `APButtonStyle` to initialize the builder.
     */
    class Builder(private var styleInstance: APButtonStyle = APButtonStyle()) {
        /** Sets the background color for the button's active state. */
        fun containerColor(containerColor: APThemeColor) = apply {
            // Each setter stores a copy rather than changing a field. A style already returned by
            // build(), or passed in as the starting point (such as a companion preset), is
            // therefore left unchanged. If the same setter is called twice, only the last value is
            // kept.
            styleInstance = styleInstance.copy(containerColor = containerColor)
        }

        /** Sets the background color for the button's inactive state. */
        fun inactiveContainerColor(inactiveContainerColor: APThemeColor) = apply {
            styleInstance = styleInstance.copy(inactiveContainerColor = inactiveContainerColor)
        }

        /** Sets the content (text/icon) color for the active state. */
        fun contentColor(contentColor: APThemeColor) = apply {
            styleInstance = styleInstance.copy(contentColor = contentColor)
        }

        /** Sets the content (text/icon) color for the inactive state. */
        fun inactiveContentColor(inactiveContentColor: APThemeColor) = apply {
            styleInstance = styleInstance.copy(inactiveContentColor = inactiveContentColor)
        }

        /** Sets the border color for the active state. */
        fun borderColor(borderColor: APThemeColor) = apply {
            styleInstance = styleInstance.copy(borderColor = borderColor)
        }

        /** Sets the border color for the inactive state. */
        fun inactiveBorderColor(inactiveBorderColor: APThemeColor) = apply {
            styleInstance = styleInstance.copy(inactiveBorderColor = inactiveBorderColor)
        }

        /** Sets the corner radius of the button. */
        fun radius(radius: Dp) = apply { styleInstance = styleInstance.copy(radius = radius) }

        /** Sets the border width of the button. */
        fun borderWidth(borderWidth: Dp) = apply {
            // The primary preset uses Dp.Unspecified here; any Dp, including that one, is stored
            // as given.
            styleInstance = styleInstance.copy(borderWidth = borderWidth)
        }

        /** Sets the text style for the button's label. */
        fun textStyle(textStyle: TextStyle) = apply {
            // The given TextStyle replaces the stored one as a whole, so any field it leaves unset
            // is not taken from the previous style.
            styleInstance = styleInstance.copy(textStyle = textStyle)
        }

        /**
         * Sets the minimum height of the button, which otherwise stays at the 48 dp default.
         */
        fun minHeight(minHeight: Dp) = apply {
            styleInstance = styleInstance.copy(minHeight = minHeight)
        }
        /** Convenience overload for setting corner radius from a float. */
        fun radius(radius: Float) = apply {
            // The float is read as density-independent pixels, so radius(12f) gives the same style
            // as radius(12.dp). It overwrites whatever an earlier radius call set, whichever
            // overload was used.
            styleInstance = styleInstance.copy(radius = radius.dp)
        }

        /** Convenience overload for setting border width from a float. */
        fun borderWidth(borderWidth: Float) = apply {
            // As with radius, borderWidth(1.5f) stores 1.5.dp and replaces any earlier width,
            // including the thin default.
            styleInstance = styleInstance.copy(borderWidth = borderWidth.dp)
        }

        /**
         * Float overload of minHeight: minHeight(56f) stores 56.dp and overrides the 48 dp default
         * or any earlier call.
         */
        fun minHeight(minHeight: Float) = apply {
            styleInstance = styleInstance.copy(minHeight = minHeight.dp)
        }

        /** Builds the final, immutable `APButtonStyle` instance. */
        fun build(): APButtonStyle = styleInstance
    }
}
