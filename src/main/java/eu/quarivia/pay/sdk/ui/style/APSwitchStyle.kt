/*
 * Holds six light/dark color pairs that style a switch's thumb, track and border in checked and
 * unchecked states. Each pair defaults to an APColors pair. Instances are immutable. The Builder
 * keeps one current instance, and each setter replaces it with a copy that changes one field, so
 * build returns the combined result.
 */
package eu.quarivia.pay.sdk.ui.style

/**
 * The checked track and checked border share the primary pair by default, and the unchecked thumb
 * and unchecked border share the grey pair.
 */
data class APSwitchStyle constructor(
  val checkedThumbColor: APThemeColor = APThemeColor(APColors.onPrimaryLight, APColors.onPrimaryDark),
  val uncheckedThumbColor: APThemeColor = APThemeColor(APColors.greyDarkLight, APColors.greyDarkDark),
  val checkedTrackColor: APThemeColor = APThemeColor(APColors.primaryLight, APColors.primaryDark),
  val uncheckedTrackColor: APThemeColor = APThemeColor(APColors.backgroundLight, APColors.backgroundDark),
  val checkedBorderColor: APThemeColor = APThemeColor(APColors.primaryLight, APColors.primaryDark),
  val uncheckedBorderColor: APThemeColor = APThemeColor(APColors.greyDarkLight, APColors.greyDarkDark),
) {
  /**
   * Starts from the given style or all defaults. Each setter returns the same Builder for
   * chaining, and a repeated setter overwrites the earlier value.
   */
  class Builder(private var styleInstance: APSwitchStyle = APSwitchStyle()) {
    fun build() = styleInstance

    fun checkedThumbColor(checkedThumbColor: APThemeColor) =
      apply { styleInstance = styleInstance.copy(checkedThumbColor = checkedThumbColor) }

    fun uncheckedThumbColor(uncheckedThumbColor: APThemeColor) =
      apply { styleInstance = styleInstance.copy(uncheckedThumbColor = uncheckedThumbColor) }

    fun checkedTrackColor(checkedTrackColor: APThemeColor) =
      apply { styleInstance = styleInstance.copy(checkedTrackColor = checkedTrackColor) }

    fun uncheckedTrackColor(uncheckedTrackColor: APThemeColor) =
      apply { styleInstance = styleInstance.copy(uncheckedTrackColor = uncheckedTrackColor) }

    fun checkedBorderColor(checkedBorderColor: APThemeColor) =
      apply { styleInstance = styleInstance.copy(checkedBorderColor = checkedBorderColor) }

    fun uncheckedBorderColor(uncheckedBorderColor: APThemeColor) =
      apply { styleInstance = styleInstance.copy(uncheckedBorderColor = uncheckedBorderColor) }
  }
}
