/*
 * Bundles a checkbox's checked, unchecked and error colors, each an APThemeColor that pairs a
 * light and a dark variant taken from APColors. The Builder copies one field per call, and build
 * returns the current value.
 */
package eu.quarivia.pay.sdk.ui.style

data class APCheckboxStyle(
    val checkedColor: APThemeColor = APThemeColor(
        APColors.primaryLight,
        APColors.primaryDark
    ),
    val uncheckedColor: APThemeColor = APThemeColor(
        APColors.greyDarkLight,
        APColors.greyDarkDark
    ),
    val errorColor: APThemeColor = APThemeColor(
        APColors.errorLight,
        APColors.errorDark
    )
) {
    /**
     * Setters replace styleInstance with a copy, so a style already returned by build is never
     * altered by later calls.
     */
    class Builder(private var styleInstance: APCheckboxStyle = APCheckboxStyle()) {
        fun checkedColor(checkedColor: APThemeColor): Builder = apply {
            styleInstance = styleInstance.copy(checkedColor = checkedColor)
        }

        fun uncheckedColor(uncheckedColor: APThemeColor): Builder = apply {
            styleInstance = styleInstance.copy(uncheckedColor = uncheckedColor)
        }

        fun errorColor(errorColor: APThemeColor): Builder = apply {
            styleInstance = styleInstance.copy(errorColor = errorColor)
        }

        fun build(): APCheckboxStyle = styleInstance
    }
}
