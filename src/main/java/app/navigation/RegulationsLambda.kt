/*
 * Loads regulations for a chosen gateway and, when they report a payer, starts a customer fee
 * fetch for that gateway.
 */
package app.navigation

import app.internal.InProgress
import app.internal.launchWithState
import app.ui.input.RegulationsUI
import eu.quarivia.pay.sdk.model.APGateway

internal class RegulationsLambda(
    private val owner: GatewayListViewModel,
    private val gateway: APGateway,
) {
    suspend operator fun invoke(): RegulationsUI {
        // Saving the id before the fetch lets LoadGatewaysLambda replay this gateway choice from
        // saved state.
        owner.savedStateHandle["customer_fee_gateway_id"] =
            gateway.gatewayId
        val regulationsUI = RegulationsUI(
            owner.regulationsUseCase.value.repository.getRegulations(
                gateway.gatewayId
            )!!
        )

        // The InProgress check stops a second fee request from starting while one is still
        // running.
        if (regulationsUI.isPayer()
            && owner.customerFeeFlow.value !is InProgress
        ) {
            // The fee fetch goes through launchWithState, which targets mutableCustomerFeeState
            // and routes errors to handleExpiredToken.
            owner.launchWithState(
                owner.mutableCustomerFeeState,
                owner::handleExpiredToken,
                CustomerFeeLambda(owner, gateway)::invoke,
            )
        }
        return regulationsUI
    }
}
