/*
 * Gathers the SDK's visual settings (typography, buttons, inputs, controls, dialog, loader, bank
 * grid, summary, DCC form and two themed colors) into one immutable value with a default for every
 * field. The nested Builder holds a current instance and replaces it with a modified copy on each
 * setter call. Calls therefore chain in any order, the last call for a field wins, and build
 * returns the instance as it stands at that moment.
 */
package eu.quarivia.pay.sdk.ui.style

/**
 * Every parameter has a default, so AutopayUIStyle() gives the complete default style and callers
 * override only the fields they need.
 */
data class AutopayUIStyle(
    val typography: APTypography = APTypography(),
    val primaryButtonStyle: APButtonStyle = APButtonStyle.APPrimaryButtonStyle,
    val secondaryButtonStyle: APButtonStyle = APButtonStyle.APSecondaryButtonStyle,
    val tertiaryButtonStyle: APButtonStyle = APButtonStyle.APTertiaryButtonStyle,
    val inputStyle: APTextInputStyle = APTextInputStyle(),
    val gatewayButtonStyle: APGatewayButtonStyle = APGatewayButtonStyle(),
    val gatewayTitleStyle: APGatewayTitleStyle = APGatewayTitleStyle(),
    val checkboxStyle: APCheckboxStyle = APCheckboxStyle(),
    val switchStyle: APSwitchStyle = APSwitchStyle(),
    val radioButtonStyle: APRadioButtonStyle = APRadioButtonStyle(),
    val dialogStyle: APDialogStyle = APDialogStyle(),
    val loaderStyle: APLoaderStyle = APLoaderStyle(),
    val bankGridStyle: APBankGridStyle = APBankGridStyle(),
    val paymentSummaryStyle: APPaymentSummaryStyle = APPaymentSummaryStyle(),
    val dccPaymentFormStyle: APDCCPaymentFormStyle = APDCCPaymentFormStyle(),
    val errorColor: APThemeColor = APThemeColor(
        APColors.errorLight,
        APColors.errorDark
    ),
    val footerIconsColor: APThemeColor = APThemeColor(
        APColors.greyDarkLight,
        APColors.greyDarkDark
    )
) {

    /**
     * Passing an existing style starts the builder from it instead of the defaults; that instance
     * is never changed, because each setter swaps the reference for a copy.
     */
    class Builder(private var styleInstance: AutopayUIStyle = AutopayUIStyle()) {

        /**
         * Returns the current instance itself; setters called later create new copies, so a style
         * already returned keeps its values.
         */
        fun build(): AutopayUIStyle = styleInstance
        /**
         * apply returns this builder so setters can chain; every setter below repeats this
         * copy-and-replace step for its own field.
         */
        fun typography(typography: APTypography) = apply { styleInstance = styleInstance.copy(typography = typography) }
        fun primaryButtonStyle(primaryButtonStyle: APButtonStyle) = apply { styleInstance = styleInstance.copy(primaryButtonStyle = primaryButtonStyle) }
        fun secondaryButtonStyle(secondaryButtonStyle: APButtonStyle) = apply { styleInstance = styleInstance.copy(secondaryButtonStyle = secondaryButtonStyle) }
        fun tertiaryButtonStyle(tertiaryButtonStyle: APButtonStyle) = apply { styleInstance = styleInstance.copy(tertiaryButtonStyle = tertiaryButtonStyle) }
        fun inputStyle(inputStyle: APTextInputStyle) = apply { styleInstance = styleInstance.copy(inputStyle = inputStyle) }
        fun gatewayButtonStyle(gatewayButtonStyle: APGatewayButtonStyle) = apply { styleInstance = styleInstance.copy(gatewayButtonStyle = gatewayButtonStyle) }
        fun gatewayTitleStyle(gatewayTitleStyle: APGatewayTitleStyle) = apply { styleInstance = styleInstance.copy(gatewayTitleStyle = gatewayTitleStyle) }
        fun checkboxStyle(checkboxStyle: APCheckboxStyle) = apply { styleInstance = styleInstance.copy(checkboxStyle = checkboxStyle) }
        fun switchStyle(switchStyle: APSwitchStyle) = apply { styleInstance = styleInstance.copy(switchStyle = switchStyle) }
        fun radioButtonStyle(radioButtonStyle: APRadioButtonStyle) = apply { styleInstance = styleInstance.copy(radioButtonStyle = radioButtonStyle) }
        fun dialogStyle(dialogStyle: APDialogStyle) = apply { styleInstance = styleInstance.copy(dialogStyle = dialogStyle) }
        fun loaderStyle(loaderStyle: APLoaderStyle) = apply { styleInstance = styleInstance.copy(loaderStyle = loaderStyle) }
        fun bankGridStyle(bankGridStyle: APBankGridStyle) = apply { styleInstance = styleInstance.copy(bankGridStyle = bankGridStyle) }
        fun paymentSummaryStyle(paymentSummaryStyle: APPaymentSummaryStyle) = apply { styleInstance = styleInstance.copy(paymentSummaryStyle = paymentSummaryStyle) }
        fun dccPaymentFormStyle(dccPaymentFormStyle: APDCCPaymentFormStyle) = apply { styleInstance = styleInstance.copy(dccPaymentFormStyle = dccPaymentFormStyle) }
        /**
         * The default themed colors pair a Light and a Dark entry from APColors in one
         * APThemeColor.
         */
        fun errorColor(errorColor: APThemeColor) = apply { styleInstance = styleInstance.copy(errorColor = errorColor) }
        fun footerIconsColor(footerIconsColor: APThemeColor) = apply { styleInstance = styleInstance.copy(footerIconsColor = footerIconsColor) }
    }
}
