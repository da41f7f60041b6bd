/*
 * The view GatewayBox shows for a group of wallet and card gateways, such as Google Pay. A Google
 * Pay gateway gets the regulations, the customer fee and the Google Pay button: a payment the
 * payer authorises in the Google Pay sheet is paid with its token, a cancelled one changes
 * nothing. A card gateway in the group gets the card payment view with the group's DCC offer.
 * After a successful payment the view asks for the forms to be cleared (ScanStateAction) and
 * confirms once the view model raises that flag (ToggleEnableAction).
 */
package app.scan.ui

import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import app.cache.AcceptorConfig
import app.checkout.DccData
import app.internal.InProgress
import app.internal.Operation
import app.navigation.GatewayListIntent
import app.navigation.GetRegulationsAndCustomerFeeIntent
import app.navigation.ProceedTransaction
import app.scan.actions.GatewayCardView
import app.ui.input.LabelPlacement
import app.ui.input.RegulationsUI
import app.ui.theme.Dimens
import eu.quarivia.pay.sdk.model.APCustomerFee
import eu.quarivia.pay.sdk.model.APGateway
import eu.quarivia.pay.sdk.model.APGatewayPaymentGroup
import ui.common.CustomerFeeTextWithProgress
import ui.common.FooterBox
import ui.common.GooglePayButton
import ui.common.RegulationsBox
import ui.common.RegulationsBoxWithLoader
import ui.googlepay.GooglePayGateway

object GatewayGroupView {

    /** multiAcceptorEnabled is taken in the form GatewayBox calls; the group view does not use it. */
    @Composable
    fun Content(
        single: Boolean,
        groupListGateway: List<APGateway>,
        regulations: Operation<RegulationsUI>,
        gatewayFee: Operation<APCustomerFee?>,
        paymentState: Operation<*>,
        cardDcc: Operation<DccData?>,
        onGatewaysChange: (GatewayListIntent) -> Unit,
        multiAcceptorEnabled: Boolean,
        isPreview: Boolean,
        clearForms: Boolean,
    ) {
        LaunchedEffect(paymentState) { ScanStateAction(paymentState, {}, onGatewaysChange).run() }
        LaunchedEffect(clearForms) { ToggleEnableAction(clearForms, {}, onGatewaysChange).run() }

        Column(verticalArrangement = Arrangement.spacedBy(Dimens.spacingMedium)) {
            groupListGateway.forEach { gateway ->
                when (gateway.group) {
                    APGatewayPaymentGroup.CARD -> GatewayCardView.Content(
                        false, gateway, onGatewaysChange, regulations, gatewayFee, paymentState, clearForms,
                        AcceptorConfig.isEnabled, multiAcceptorEnabled, null, cardDcc,
                    )
                    else -> GooglePayContent(gateway, regulations, gatewayFee, paymentState, onGatewaysChange, isPreview)
                }
            }
            if (single) FooterBox()
        }
    }

    /**
     * The Google Pay sheet opens only when the required regulations are ticked; otherwise the tap
     * shows the regulations' errors, as the card form's Pay does. Previews have no Google Pay.
     */
    @Composable
    private fun GooglePayContent(
        gateway: APGateway,
        regulations: Operation<RegulationsUI>,
        gatewayFee: Operation<APCustomerFee?>,
        paymentState: Operation<*>,
        onGatewaysChange: (GatewayListIntent) -> Unit,
        isPreview: Boolean,
    ) {
        val activity = LocalActivity.current
        val googlePay = remember(activity) { activity?.takeIf { !isPreview }?.let { GooglePayGateway(it) } }
        googlePay?.InitPaymentLauncher(
            onSuccess = { result ->
                result?.let { onGatewaysChange(ProceedTransaction(gateway, googlePayToken = it.token)) }
            },
        )
        val regulationsHidden = AcceptorConfig.regulationsAccepted[APGatewayPaymentGroup.GOOGLE_PAY] ?: false
        if (!regulationsHidden) regulations.value?.let { RegulationsBox(it, LabelPlacement.TOP, PaddingValues()) }
        CustomerFeeTextWithProgress(gatewayFee) { onGatewaysChange(GetRegulationsAndCustomerFeeIntent(gateway)) }
        if (!regulationsHidden) {
            RegulationsBoxWithLoader(regulations, LabelPlacement.MIDDLE, PaddingValues()) {
                onGatewaysChange(GetRegulationsAndCustomerFeeIntent(gateway))
            }
        }
        GooglePayButton(
            onClick = {
                regulations.value?.accepted?.value = true
                if (regulationsHidden || regulations.value?.areRequiredAccepted() == true) googlePay?.requestPayment()
            },
            modifier = Modifier.padding(top = Dimens.spacingMedium).testTag("googlePayButton"),
            enabled = googlePay != null,
            loading = paymentState is InProgress,
        )
        if (!regulationsHidden) regulations.value?.let { RegulationsBox(it, LabelPlacement.BOTTOM, PaddingValues()) }
    }
}
