/*
 * Fetches the customer fee for the gateway's id and the owner's amount; a null amount throws when
 * invoked.
 */
package app.navigation

import eu.quarivia.pay.sdk.model.APGateway

internal class CustomerFeeLambda(
    private val owner: GatewayListViewModel,
    private val gateway: APGateway,
) {
    suspend operator fun invoke() =
        owner.customerFeeUseCase.value.repository.getCustomerFee(
            gateway.gatewayId,
            owner.amount!!,
        )
}
