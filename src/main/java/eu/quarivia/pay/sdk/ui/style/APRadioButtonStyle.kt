/*
 * Holds the colours of a radio button in its checked and unchecked states, each with a light-theme
 * and a dark-theme value. Its Builder chains copy-based setters the same way the other style
 * builders do.
 */
package eu.quarivia.pay.sdk.ui.style

data class APRadioButtonStyle(
    val checkedColor: APThemeColor = APThemeColor(
        lightThemeColor = APColors.primaryLight,
        darkThemeColor = APColors.primaryDark
    ),
    val uncheckedColor: APThemeColor = APThemeColor(
        lightThemeColor = APColors.greyDarkLight,
        darkThemeColor = APColors.greyDarkDark
    )
) {
    /**
     * Defaults to the primary colour pair for checked and the dark grey pair for unchecked.
     */
    class Builder(private var styleInstance: APRadioButtonStyle = APRadioButtonStyle()) {
        fun build() = styleInstance

        fun checkedColor(checkedColor: APThemeColor) = apply {
            styleInstance = styleInstance.copy(checkedColor = checkedColor)
        }

        fun uncheckedColor(uncheckedColor: APThemeColor) = apply {
            styleInstance = styleInstance.copy(uncheckedColor = uncheckedColor)
        }
    }
}
