/*
 * Clears the card number and expiry error states once their fields pass the isCardNumberInvalid
 * and isExpired checks; it never sets an error itself.
 */
package app.scan.ui

import android.app.PendingIntent
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import app.internal.isCardNumberInvalid
import app.internal.isExpired

internal class CardFieldValidationEffect(
    private val intent: PendingIntent?,
    private val numberField: TextFieldValue,
    private val expiryField: TextFieldValue,
    private val numberError: MutableState<String?>,
    private val expiryError: MutableState<String?>
) {
    fun run() {
        // While a PendingIntent is held, both error states are left exactly as they are.
        if (intent != null) return
        if (!isCardNumberInvalid(numberField.text)) numberError.value = null
        if (!isExpired(expiryField.text)) expiryError.value = null
    }
}
