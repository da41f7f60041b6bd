/*
 * Adapts the view model to a function type, so gateway-list intents reach its call method one by
 * one.
 */
package app.gateway

import app.navigation.GatewayListIntent
import app.navigation.GatewayViewModel

class GatewayListIntentForwarder4(private val viewModel: GatewayViewModel) : (GatewayListIntent) -> Unit {
    override fun invoke(action: GatewayListIntent) {
        viewModel.call(action)
    }
}
