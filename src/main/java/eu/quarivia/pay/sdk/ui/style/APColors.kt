/*
 * Defines the SDK-internal palette as Compose Color constants, most of them in Light/Dark pairs
 * that the style classes wrap in APThemeColor as their defaults.
 */
package eu.quarivia.pay.sdk.ui.style

import androidx.compose.ui.graphics.Color

internal object APColors {
    val primaryLight = Color(0xFF2E72BF)
    val primaryDark = Color(0xFF158EE6)
    val onPrimaryLight = Color(0xFFFFFFFF)
    val onPrimaryDark = Color(0xFFF5F5F5)
    /**
     * Each literal is read as 0xAARRGGBB. This entry repeats primaryLight's RGB with alpha byte
     * 0x66 instead of 0xFF, giving a translucent variant.
     */
    val primaryAlpha66Light = Color(0x662E72BF)
    val primaryAlpha66Dark = Color(0x66158EE6)
    val backgroundLight = Color(0xFFFFFFFF)
    val backgroundDark = Color(0xFF0F0F0F)
    val greyDarkLight = Color(0xFF808080)
    val greyDarkDark = Color(0xFFCCCCCC)
    val greyDarkAlpha66Light = Color(0x33808080)
    val greyDarkAlpha66Dark = Color(0x33CCCCCC)
    val greyLightLight = Color(0xFFF5F5F5)
    val greyLightDark = Color(0xFF1F1F1F)
    val errorLight = Color(0xFFBF4826)
    val errorDark = Color(0xFFE97655)
    val textLight = Color(0xFF282828)
    val textDark = Color(0xFFFAFAFA)
    /**
     * Alpha byte 00 makes this fully transparent whatever its RGB bits are.
     */
    val transparent = Color(0x00FFFFFF)
    val iconLight = Color(0xFF000000)
    val iconDark = Color(0xFFFFFFFF)
    val onPrimaryInactiveLight = Color(0xB2FFFFFF)
    val onPrimaryInactiveDark = Color(0xB2F5F5F5)
}
