/*
 * Wraps the view model as a function value, so each gateway-list intent passed in goes unchanged
 * to its call method.
 */
package app.gateway

import app.navigation.GatewayListIntent
import app.navigation.GatewayViewModel

class GatewayListIntentForwarder1(private val viewModel: GatewayViewModel) : (GatewayListIntent) -> Unit {

    override fun invoke(action: GatewayListIntent) {
        viewModel.call(action)
    }
}
