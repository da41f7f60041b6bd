/*
 * The single-gateway view of GatewayBox, used for the Visa group: the gateway's regulations, its
 * customer fee and a pay button that sends ProceedTransaction for it. PaymentForm, the same column
 * around a view's own fields, also serves the BLIK code form and the bank list. Its pay button
 * switches on the regulation errors and sends the payment intent only when the view's fields are
 * valid and the required regulations are ticked, or hidden for the group through
 * Autopay.setRegulationsHidden; while the payment runs the button shows progress. The regulations
 * and fee retry by asking for them again. With single set, the footer closes the column.
 */
package app.gateway.single

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import app.cache.AcceptorConfig
import app.internal.InProgress
import app.internal.Operation
import app.navigation.GatewayListIntent
import app.navigation.GetRegulationsAndCustomerFeeIntent
import app.navigation.ProceedTransaction
import app.ui.input.LabelPlacement
import app.ui.input.RegulationsUI
import app.ui.theme.Dimens
import app.ui.theme.Spacers
import eu.quarivia.pay.sdk.R
import eu.quarivia.pay.sdk.model.APCustomerFee
import eu.quarivia.pay.sdk.model.APGateway
import ui.common.CustomerFeeTextWithProgress
import ui.common.FooterBox
import ui.common.PrimaryButton
import ui.common.RegulationsBox
import ui.common.RegulationsBoxWithLoader

object GatewaySingleView {

    @Composable
    fun Content(
        single: Boolean,
        gatewayDetails: APGateway,
        regulations: Operation<RegulationsUI>,
        gatewayFee: Operation<APCustomerFee?>,
        paymentState: Operation<Any?>,
        onGatewaysChange: (GatewayListIntent) -> Unit,
    ) {
        PaymentForm(single, gatewayDetails, regulations, gatewayFee, paymentState, onGatewaysChange) {
            ProceedTransaction(gatewayDetails)
        }
    }

    /**
     * fields are drawn between the top regulations and the middle ones; fieldsValid says whether
     * they are complete, and onPayClick lets them show their own errors on every tap.
     */
    @Composable
    internal fun PaymentForm(
        single: Boolean,
        gateway: APGateway,
        regulations: Operation<RegulationsUI>,
        gatewayFee: Operation<APCustomerFee?>,
        paymentState: Operation<Any?>,
        onGatewaysChange: (GatewayListIntent) -> Unit,
        fieldsValid: Boolean = true,
        payText: String = stringResource(R.string.common_pay),
        onPayClick: () -> Unit = {},
        fields: @Composable () -> Unit = {},
        payment: () -> GatewayListIntent,
    ) {
        val regulationsHidden = gateway.group?.let { AcceptorConfig.groupAcceptance[it] } == true
        val regulationsUI = regulations.dataOrNull()
        val retry = { onGatewaysChange(GetRegulationsAndCustomerFeeIntent(gateway)) }
        val canPay = fieldsValid && (regulationsHidden || regulationsUI?.areRequiredAccepted() == true)

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = Dimens.horizontalPadding, vertical = Dimens.verticalPadding)
        ) {
            if (!regulationsHidden) {
                regulationsUI?.let { RegulationsBox(it, LabelPlacement.TOP, PaddingValues(bottom = Dimens.spacingLarge)) }
            }
            fields()
            if (!regulationsHidden) {
                RegulationsBoxWithLoader(regulations, LabelPlacement.MIDDLE, PaddingValues(top = Dimens.spacingLarge), retry)
            }
            Spacers.VerticalDouble()
            CustomerFeeTextWithProgress(gatewayFee, onRetry = retry)
            Spacers.VerticalDouble()
            PrimaryButton(
                onClick = {
                    // A dimmed button still takes the tap, to show what is missing.
                    onPayClick()
                    regulationsUI?.accepted?.value = true
                    if (canPay) onGatewaysChange(payment())
                },
                text = payText,
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("payButton"),
                loading = paymentState is InProgress,
                inProgress = !canPay,
            )
            if (!regulationsHidden) {
                regulationsUI?.let { RegulationsBox(it, LabelPlacement.BOTTOM, PaddingValues(top = Dimens.spacingLarge)) }
            }
            if (single) FooterBox()
        }
    }
}
