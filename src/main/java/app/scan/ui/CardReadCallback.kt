/*
 * Handles a card read over NFC by copying each non-blank card value into its input field through
 * onCardRead and updating that field's error state. readerActiveState is true while the fields are
 * written and false afterwards, and scanningState is turned off first so that scanning ends with
 * this card. When accessibility is on, a spoken confirmation is announced on the view.
 */
package app.scan.ui

import android.content.Context
import android.view.View
import android.view.accessibility.AccessibilityManager
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import app.emv.CardData
import app.ui.input.CardNumberField
import app.ui.input.TextFieldHolder
import app.ui.input.FirstNameField
import app.ui.input.ExpiryField
import app.internal.isCardNumberInvalid
import app.internal.isExpired
import eu.quarivia.pay.sdk.R
import eu.quarivia.pay.sdk.ui.utils.nfc.CardReader.CardReaderCallback

internal class CardReadCallback(
    private val context: Context,
    private val view: View,
    private val scanningState: MutableState<Boolean>,
    private val readerActiveState: MutableState<Boolean>,
    private val onCardRead: (TextFieldHolder) -> Unit,
    private val numberMessage: String,
    private val numberErrorState: MutableState<String?>,
    private val firstNameErrorState: MutableState<String?>,
    private val lastNameErrorState: MutableState<String?>,
    private val expiryMessage: String,
    private val expiryErrorState: MutableState<String?>
) : CardReaderCallback {
    override fun onCardReceived(card: CardData) {
        scanningState.value = false
        readerActiveState.value = true
        // Blank values are skipped, so a field the card does not supply keeps its current text and
        // error.
        card.number.takeIf { it.isNotBlank() }?.let { num ->
            onCardRead(CardNumberField(TextFieldValue(num)))
            // The number's error is recomputed rather than cleared, so an invalid number read from
            // the card still shows numberMessage.
            numberErrorState.value = if (isCardNumberInvalid(num)) numberMessage else null
        }
        card.name.takeIf { it.isNotBlank() }?.let { name ->
            onCardRead(FirstNameField(TextFieldValue(name)))
            firstNameErrorState.value = null
        }
        // Slashes are removed before checking, so "12/34" is passed on and validated as "1234".
        card.expiry.replace("/", "").takeIf { it.isNotBlank() }?.let { date ->
            onCardRead(ExpiryField(TextFieldValue(date)))
            expiryErrorState.value = if (isExpired(date)) expiryMessage else null
        }
        // getSystemService may return null, which the safe call treats the same as accessibility
        // being off.
        val a11y = context.getSystemService(AccessibilityManager::class.java)
        if (a11y?.isEnabled == true) {
            view.announceForAccessibility(context.getString(R.string.wcag_card_scanned))
        }
        readerActiveState.value = false
    }
}
