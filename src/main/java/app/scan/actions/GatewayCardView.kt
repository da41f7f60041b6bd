/*
 * The card payment view that GatewayBox shows for the card group: regulations, the card form,
 * the customer fee and Pay. Pay first asks the view model for a DCC check in the service
 * currency. A card without a DCC offer is paid at once by the view model; for an offer, the DCC
 * dialog asks for the currency, and the chosen one is sent back with the offer to pay. After a
 * successful payment the view asks for the forms to be cleared (ScanStateAction) and, once the
 * view model raises that flag, empties the form and confirms (EnableAction).
 */
package app.scan.actions

import android.app.PendingIntent
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import app.cache.AcceptorConfig
import app.cardform.CardFields
import app.checkout.DccData
import app.internal.InProgress
import app.internal.Operation
import app.internal.OperationNone
import app.internal.isCardNumberInvalid
import app.internal.isExpired
import app.internal.rememberNfcAdapter
import app.internal.rememberTextFieldValue
import app.navigation.GatewayListIntent
import app.navigation.GetRegulationsAndCustomerFeeIntent
import app.navigation.ProceedCardTransaction
import app.navigation.ResetClearFormsAction
import app.scan.CardScanner
import app.scan.ui.PendingIntentEffect
import app.scan.ui.ScanReadyEffect
import app.scan.ui.showDccDialog
import app.ui.input.CardNumberField
import app.ui.input.ExpiryField
import app.ui.input.FirstNameField
import app.ui.input.LabelPlacement
import app.ui.input.LastNameField
import app.ui.input.RegulationsUI
import app.ui.input.SecurityCodeField
import app.ui.input.TextFieldHolder
import app.ui.theme.Dimens
import eu.quarivia.pay.sdk.R
import eu.quarivia.pay.sdk.model.APCardData
import eu.quarivia.pay.sdk.model.APCustomerFee
import eu.quarivia.pay.sdk.model.APGateway
import eu.quarivia.pay.sdk.model.APGatewayPaymentGroup
import ui.common.CustomerFeeTextWithProgress
import ui.common.ErrorContent
import ui.common.FooterBox
import ui.common.PrimaryButton
import ui.common.RegulationsBox
import ui.common.RegulationsBoxWithLoader
import ui.googlepay.GooglePayGateway

object GatewayCardView {

    /** multiAcceptorEnabled and limit are taken in the form GatewayBox calls; the card form uses neither. */
    @Composable
    fun Content(
        single: Boolean,
        gateway: APGateway,
        onGatewaysChange: (GatewayListIntent) -> Unit,
        regulations: Operation<RegulationsUI>,
        gatewayFee: Operation<APCustomerFee?>,
        paymentState: Operation<*>,
        clearForms: Boolean,
        sdkConfigEnabled: Boolean,
        multiAcceptorEnabled: Boolean,
        limit: Int?,
        cardDcc: Operation<DccData?> = OperationNone(),
    ) {
        val fields = List(5) { rememberTextFieldValue() }
        val (number, firstName, lastName, expiry, securityCode) = fields
        val showErrors = rememberSaveable { mutableStateOf(false) }
        val scanProcessing = remember { mutableStateOf(false) }
        val showDcc = remember { mutableStateOf(false) }

        // Forms are cleared after a successful payment: the request goes out on Success and the
        // form empties when the view model raises the flag.
        LaunchedEffect(paymentState) { ScanStateAction(paymentState, { showErrors.value = false }, onGatewaysChange).run() }
        LaunchedEffect(clearForms) {
            EnableAction(clearForms, { fields.forEach { it.value = TextFieldValue() } }, onGatewaysChange).run()
        }
        LaunchedEffect(cardDcc) { ScanReadyEffect(cardDcc, showDcc).run() }

        // The recognition intent comes from Google Pay and is fetched again after every scan.
        val activity = LocalActivity.current
        val googlePay = remember(activity) { activity?.let { GooglePayGateway(it) } }
        val cardScanner = remember(activity) { activity?.let { CardScanner(it) } }
        val ocrIntent = remember { mutableStateOf<PendingIntent?>(null) }
        cardScanner?.ScanResultHandler(
            { pan, date ->
                scanProcessing.value = true
                pan.takeIf { it.isNotBlank() }?.let { number.value = TextFieldValue(it) }
                date.takeIf { it.isNotBlank() }?.let { expiry.value = TextFieldValue(it) }
                scanProcessing.value = false
            },
            { ocrIntent.value = null },
        )
        LaunchedEffect(ocrIntent.value) {
            PendingIntentEffect(googlePay, ocrIntent).run()
            ocrIntent.value?.let { cardScanner?.start(it) }
        }

        val cardData = {
            APCardData(
                number.value.text, expiry.value.text.substring(0, 2).toInt(),
                2000 + expiry.value.text.substring(2).toInt(), securityCode.value.text,
                firstName.value.text, lastName.value.text,
            )
        }
        val regulationsHidden = AcceptorConfig.regulationsAccepted[APGatewayPaymentGroup.CARD] ?: false

        Column(verticalArrangement = Arrangement.Top) {
            if (!regulationsHidden) regulations.value?.let { RegulationsBox(it, LabelPlacement.TOP, PaddingValues(bottom = Dimens.spacingLarge)) }
            CardFields(
                rememberNfcAdapter(LocalInspectionMode.current), number.value, firstName.value, lastName.value,
                expiry.value, securityCode.value, ocrIntent.value,
                { field -> onFieldChanged(fields, field) },
                { intent -> cardScanner?.onOcrIntent(intent) },
                showErrors.value, scanProcessing.value,
            )
            CustomerFeeTextWithProgress(gatewayFee, Modifier.padding(top = Dimens.spacingMedium)) {
                onGatewaysChange(GetRegulationsAndCustomerFeeIntent(gateway))
            }
            if (!regulationsHidden) {
                RegulationsBoxWithLoader(regulations, LabelPlacement.MIDDLE, PaddingValues(vertical = Dimens.spacingLarge)) {
                    onGatewaysChange(GetRegulationsAndCustomerFeeIntent(gateway))
                }
            }

            val isFormValid = !isCardNumberInvalid(number.value.text) && firstName.value.text.isNotEmpty() &&
                lastName.value.text.isNotEmpty() && !isExpired(expiry.value.text) &&
                securityCode.value.text.let { code -> code.length == 3 && code.all { it.isDigit() } }
            val isEnabled = sdkConfigEnabled && isFormValid && (regulationsHidden || regulations.value?.areRequiredAccepted() == true)
            // A tap on a dimmed button shows what is missing, as on the card activation form.
            PrimaryButton(
                onClick = {
                    showErrors.value = true
                    regulations.value?.accepted?.value = true
                    if (isEnabled) {
                        onGatewaysChange(
                            ProceedCardTransaction(gateway, cardData(), AcceptorConfig.currencies().first(), null, false)
                        )
                    }
                },
                text = stringResource(R.string.common_pay),
                modifier = Modifier.fillMaxWidth().padding(top = Dimens.spacingMedium).testTag("payButton"),
                loading = paymentState is InProgress || cardDcc is InProgress,
                inProgress = !isEnabled,
            )
            // A failed DCC check is shown with a retry that checks again.
            (cardDcc as? app.internal.Error<*>)?.let { failure ->
                ErrorContent(failure.error, {
                    onGatewaysChange(ProceedCardTransaction(gateway, cardData(), AcceptorConfig.currencies().first(), null, false))
                })
            }
            if (!regulationsHidden) regulations.value?.let { RegulationsBox(it, LabelPlacement.BOTTOM, PaddingValues(top = Dimens.spacingLarge)) }
            if (single) FooterBox()
        }

        val offer = cardDcc.value
        if (showDcc.value && offer != null) {
            showDccDialog(
                offer,
                { currency ->
                    showDcc.value = false
                    onGatewaysChange(ProceedCardTransaction(gateway, cardData(), currency, offer, false))
                },
                {
                    showDcc.value = false
                    onGatewaysChange(ResetClearFormsAction.instance)
                },
            )
        }
    }

    /** Writes an edited field back into its state, by the holder subtype CardFields sends. */
    private fun onFieldChanged(fields: List<MutableState<TextFieldValue>>, field: TextFieldHolder) {
        when (field) {
            is CardNumberField -> fields[0].value = field.value
            is FirstNameField -> fields[1].value = field.value
            is LastNameField -> fields[2].value = field.value
            is ExpiryField -> fields[3].value = field.value
            is SecurityCodeField -> fields[4].value = field.value
        }
    }
}
