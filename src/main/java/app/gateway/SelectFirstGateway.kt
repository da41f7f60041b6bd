/*
 * When selectFirst runs, sends a regulations-and-customer-fee intent for the first listed gateway
 * to the view model.
 */
package app.gateway

import app.navigation.GatewayViewModel
import app.navigation.GetRegulationsAndCustomerFeeIntent
import eu.quarivia.pay.sdk.model.APGateway
import eu.quarivia.pay.sdk.model.APGatewayPaymentGroup

class SelectFirstGateway(
    private val gatewayPaymentGroup: APGatewayPaymentGroup,
    private val gateways: ArrayList<APGateway>,
    private val viewModel: GatewayViewModel
) {
    fun selectFirst() {
        // Bank-transfer groups and empty lists send nothing, so first() never throws here.
        if (gatewayPaymentGroup != APGatewayPaymentGroup.BANK_TRANSFER && gateways.isNotEmpty()) {
            val gateway = gateways.first()
            viewModel.call(GetRegulationsAndCustomerFeeIntent(gateway))
        }
    }
}
