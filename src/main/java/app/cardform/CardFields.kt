/*
 * The card form shared by the card payment screen and card activation: card number, cardholder
 * first and last name, expiry date (typed as MMYY, shown as MM/YY) and the 3-digit security code,
 * plus a scan button (Google Pay card recognition) and an NFC button. The field values belong to
 * the caller; each edit, scan or NFC read goes back through onCardDataChanged as the holder
 * subtype of its field (CardNumberField, FirstNameField, LastNameField, ExpiryField,
 * SecurityCodeField). Errors show once showErrors is set, through the app/scan/ui effects.
 */
package app.cardform

import android.app.PendingIntent
import android.nfc.NfcAdapter
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import app.internal.CardMaskVisualTransformation
import app.internal.getUiStyle
import app.scan.ui.CardFieldValidationEffect
import app.scan.ui.ClearFocusEffect
import app.scan.ui.NfcDialog
import app.scan.ui.NfcReaderModeEffect
import app.scan.ui.ValidationResetEffect
import app.ui.input.CardNumberField
import app.ui.input.ExpiryField
import app.ui.input.FirstNameField
import app.ui.input.LastNameField
import app.ui.input.SecurityCodeField
import app.ui.input.TextFieldHolder
import eu.quarivia.pay.sdk.R
import ui.common.TertiaryButton

@Composable
internal fun CardFields(
    nfcAdapter: NfcAdapter?,
    number: TextFieldValue,
    firstName: TextFieldValue,
    lastName: TextFieldValue,
    expiry: TextFieldValue,
    securityCode: TextFieldValue,
    ocrIntent: PendingIntent?,
    onCardDataChanged: (TextFieldHolder) -> Unit,
    onStartScanning: (PendingIntent) -> Unit,
    showErrors: Boolean,
    scanProcessing: Boolean,
) {
    val numberMessage = stringResource(R.string.card_form_number_error)
    val nameMessage = stringResource(R.string.card_form_name_error)
    val expiryMessage = stringResource(R.string.card_form_expiry_error)
    val securityCodeMessage = stringResource(R.string.card_form_cvv_error)
    val numberError = remember { mutableStateOf<String?>(null) }
    val firstNameError = remember { mutableStateOf<String?>(null) }
    val lastNameError = remember { mutableStateOf<String?>(null) }
    val expiryError = remember { mutableStateOf<String?>(null) }
    val securityCodeError = remember { mutableStateOf<String?>(null) }

    // The effect's last-name slot only asks for a non-empty text; its cvv slot runs the 3-digit
    // check and its expiry slot the expiry check.
    LaunchedEffect(showErrors, number.text, firstName.text, lastName.text, expiry.text, securityCode.text) {
        ValidationResetEffect(
            showErrors, number, numberMessage, firstName, nameMessage, lastName, nameMessage,
            securityCode, securityCodeMessage, expiry, expiryMessage,
            numberError, firstNameError, lastNameError, securityCodeError, expiryError,
        ).run()
        // A scan in progress holds its intent, and the errors stay as they are until it is done.
        CardFieldValidationEffect(ocrIntent.takeIf { scanProcessing }, number, expiry, numberError, expiryError).run()
    }

    // NFC reading runs while scanning is on; a read card or the dialog's cancel turns it off,
    // and focus is then cleared so the filled fields show without the keyboard.
    val scanning = remember { mutableStateOf(false) }
    val cardPresent = remember { mutableStateOf(false) }
    val activity = LocalActivity.current
    val context = LocalContext.current
    val view = LocalView.current
    val focusManager = LocalFocusManager.current
    LaunchedEffect(scanning.value) {
        activity?.let {
            NfcReaderModeEffect(
                nfcAdapter, it, scanning, context, view, cardPresent, onCardDataChanged, numberMessage,
                numberError, firstNameError, lastNameError, expiryMessage, expiryError,
            ).run()
        }
        if (!scanning.value) ClearFocusEffect(focusManager).run()
    }
    if (scanning.value) {
        NfcDialog(onDismiss = { scanning.value = false })
    }

    Column(verticalArrangement = Arrangement.spacedBy(getUiStyle().inputStyle.spaceBetweenInputs)) {
        CardTextField(number, { onCardDataChanged(CardNumberField(it)) }, R.string.card_form_number,
            numberError.takeIf { showErrors }, "cardNumber", KeyboardType.Number, 16, "#### #### #### ####")
        CardTextField(firstName, { onCardDataChanged(FirstNameField(it)) }, R.string.card_form_first_name,
            firstNameError.takeIf { showErrors }, "cardFirstName")
        CardTextField(lastName, { onCardDataChanged(LastNameField(it)) }, R.string.card_form_last_name,
            lastNameError.takeIf { showErrors }, "cardLastName")
        Row(horizontalArrangement = Arrangement.spacedBy(getUiStyle().inputStyle.spaceBetweenInputs)) {
            CardTextField(expiry, { onCardDataChanged(ExpiryField(it)) }, R.string.card_form_expiry,
                expiryError.takeIf { showErrors }, "cardExpiry", KeyboardType.Number, 4, "##/##", Modifier.weight(1f))
            CardTextField(securityCode, { onCardDataChanged(SecurityCodeField(it)) }, R.string.card_form_cvv,
                securityCodeError.takeIf { showErrors }, "cardCvv", KeyboardType.NumberPassword, 3, null, Modifier.weight(1f))
        }
        Row(horizontalArrangement = Arrangement.spacedBy(getUiStyle().inputStyle.spaceBetweenInputs)) {
            // The scan button needs the recognition intent, the NFC button an adapter and an activity.
            ocrIntent?.let { intent ->
                TertiaryButton(
                    text = stringResource(R.string.card_form_scan),
                    onClick = { onStartScanning(intent) },
                    modifier = Modifier.testTag("scanCardButton"),
                    enabled = !scanProcessing,
                )
            }
            if (nfcAdapter != null && activity != null) {
                TertiaryButton(
                    text = stringResource(R.string.card_form_nfc),
                    onClick = { scanning.value = true },
                    modifier = Modifier.testTag("nfcButton"),
                )
            }
        }
    }
}

/**
 * One outlined field styled from the input style. Digit fields refuse any edit that is not all
 * digits or that is longer than maxLength; the mask only changes how the digits are shown.
 */
@Composable
private fun CardTextField(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    label: Int,
    error: MutableState<String?>?,
    tag: String,
    keyboardType: KeyboardType = KeyboardType.Text,
    maxLength: Int? = null,
    mask: String? = null,
    modifier: Modifier = Modifier.fillMaxWidth(),
) {
    val style = getUiStyle().inputStyle
    val message = error?.value
    Column(modifier = modifier) {
        OutlinedTextField(
            value = value,
            onValueChange = { new ->
                if (maxLength == null || (new.text.length <= maxLength && new.text.all { it.isDigit() })) onValueChange(new)
            },
            modifier = Modifier.fillMaxWidth().testTag(tag),
            label = { Text(stringResource(label), style = style.labelTextStyle, color = style.labelTextColor.color()) },
            textStyle = style.inputTextStyle.copy(color = style.inputTextColor.color()),
            isError = message != null,
            singleLine = true,
            visualTransformation = mask?.let { CardMaskVisualTransformation(it) } ?: VisualTransformation.None,
            keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
            shape = RoundedCornerShape(style.radius),
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = style.borderActiveColor.color(),
                unfocusedBorderColor = style.borderInactiveColor.color(),
                errorBorderColor = style.borderErrorColor.color(),
                focusedContainerColor = style.backgroundColor.color(),
                unfocusedContainerColor = style.backgroundColor.color(),
                errorContainerColor = style.backgroundColor.color(),
            ),
        )
        message?.let { Text(it, style = style.errorTextStyle, color = style.errorTextColor.color()) }
    }
}
