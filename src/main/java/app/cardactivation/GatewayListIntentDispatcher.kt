/*
 * A function object that forwards gateway-list intents unchanged to CardActivationViewModel.call.
 */
package app.cardactivation

import app.navigation.GatewayListIntent

class GatewayListIntentDispatcher(
    private val viewModel: CardActivationViewModel,
) : (GatewayListIntent) -> Unit {

    override fun invoke(intentGateway: GatewayListIntent) {
        viewModel.call(intentGateway)
    }
}
