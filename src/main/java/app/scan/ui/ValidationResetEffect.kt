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
    private val numberValue: String,
    private val nameField: TextFieldValue,
    private val nameValue: String,
    private val expiryField: TextFieldValue,
    private val expiryValue: String,
    private val cvvField: TextFieldValue,
    private val cvvValue: String,
    private val dateField: TextFieldValue,
    private val dateValue: String,
    private val numberErrorState: MutableState<String?>,
    private val nameErrorState: MutableState<String?>,
    private val expiryErrorState: MutableState<String?>,
    private val cvvErrorState: MutableState<String?>,
    private val dateErrorState: MutableState<String?>
) {
    fun run() {
        // The enabled branch only ever writes messages, so a field that now passes keeps whatever
        // error it already had; errors are cleared only through the else branch.
        if (enabled) {
            if (isCardNumberInvalid(numberField.text)) numberErrorState.value = numberValue
            if (nameField.text.isEmpty()) nameErrorState.value = nameValue
            if (expiryField.text.isEmpty()) expiryErrorState.value = expiryValue
            // Only exactly three digits are accepted as the security code
            if (cvvField.text.length != 3 || !cvvField.text.all { it.isDigit() })
                // With cvvField text "12a" or "1234" the error is set; with "123" it is not.
                cvvErrorState.value = cvvValue
            if (isExpired(dateField.text)) dateErrorState.value = dateValue
        } else {
            numberErrorState.value = null
            nameErrorState.value = null
            expiryErrorState.value = null
            cvvErrorState.value = null
            dateErrorState.value = null
        }
    }
}
