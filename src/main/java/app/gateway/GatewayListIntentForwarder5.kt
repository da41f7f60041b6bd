/*
 * Exposes the view model as an intent callback; each invocation forwards the given intent to call
 * without changes.
 */
package app.gateway

import app.navigation.GatewayListIntent
import app.navigation.GatewayViewModel

class GatewayListIntentForwarder5(private val viewModel: GatewayViewModel) : (GatewayListIntent) -> Unit {
    override fun invoke(action: GatewayListIntent) {
        viewModel.call(action)
    }
}
