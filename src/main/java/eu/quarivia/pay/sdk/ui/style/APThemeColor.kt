/*
 * Pairs a light color with an optional dark one and picks between them during composition, falling
 * back to the light color when no dark one is set.
 */
package eu.quarivia.pay.sdk.ui.style

import androidx.annotation.ColorInt
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

data class APThemeColor(val lightColor: Color, val darkColor: Color? = null) {
  /**
   * Both secondary constructors convert their input into Compose Color, and a null dark input
   * stays null.
   */
  constructor(lightColor: android.graphics.Color, darkColor: android.graphics.Color? = null) : this(
    lightColor = Color(lightColor.toArgb()),
    darkColor = darkColor?.let { Color(it.toArgb()) }
  )

  constructor(@ColorInt lightColor: Int, @ColorInt darkColor: Int? = null) : this(
    lightColor = Color(lightColor),
    darkColor = darkColor?.let { Color(it) }
  )

  /** The pair under the names lightThemeColor/darkThemeColor (light/dark: the companion's invoke). */
  constructor(lightThemeColor: Color, darkThemeColor: Color) : this(lightColor = lightThemeColor, darkColor = darkThemeColor)

  @Composable
  fun color() =
    if (isSystemInDarkTheme() && darkColor != null)
      darkColor
    else lightColor

  /** The same pick as color(), read as a property. */
  val color: Color @Composable get() = color()

  internal companion object {
    operator fun invoke(light: Color, dark: Color? = null) = APThemeColor(light, dark)
  }
}
