/*
 * Sets or clears five field error states together: when enabled, each failing field gets the
 * message passed in for it, and when disabled every error is reset to null.
 */
package app.scan.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import app.internal.isCardNumberInvalid
import app.internal.isExpired

internal class ValidationResetEffect(
    private val enabled: Boolean,
    private val numberField: TextFieldValue,
    private val numberMessage: String,
    private val firstNameField: TextFieldValue,
    private val firstNameMessage: String,
    private val lastNameField: TextFieldValue,
    private val lastNameMessage: String,
    private val cvvField: TextFieldValue,
    private val cvvMessage: String,
    private val expiryField: TextFieldValue,
    private val expiryMessage: String,
    private val numberErrorState: MutableState<String?>,
    private val firstNameErrorState: MutableState<String?>,
    private val lastNameErrorState: MutableState<String?>,
    private val cvvErrorState: MutableState<String?>,
    private val expiryErrorState: MutableState<String?>
) {
    fun run() {
        // The enabled branch only ever writes messages, so a field that now passes keeps whatever
        // error it already had; errors are cleared only through the else branch.
        if (enabled) {
            if (isCardNumberInvalid(numberField.text)) numberErrorState.value = numberMessage
            if (firstNameField.text.isEmpty()) firstNameErrorState.value = firstNameMessage
            if (lastNameField.text.isEmpty()) lastNameErrorState.value = lastNameMessage
            // Only exactly three digits are accepted as the security code
            if (cvvField.text.length != 3 || !cvvField.text.all { it.isDigit() })
                // With cvvField text "12a" or "1234" the error is set; with "123" it is not.
                cvvErrorState.value = cvvMessage
            if (isExpired(expiryField.text)) expiryErrorState.value = expiryMessage
        } else {
            numberErrorState.value = null
            firstNameErrorState.value = null
            lastNameErrorState.value = null
            cvvErrorState.value = null
            expiryErrorState.value = null
        }
    }
}
