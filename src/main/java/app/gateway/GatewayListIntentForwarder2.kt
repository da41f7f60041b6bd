/*
 * Lets the view model be passed where a gateway-list intent callback is expected, forwarding every
 * intent to call.
 */
package app.gateway

import app.navigation.GatewayListIntent
import app.navigation.GatewayViewModel

class GatewayListIntentForwarder2(private val viewModel: GatewayViewModel) : (GatewayListIntent) -> Unit {

    override fun invoke(action: GatewayListIntent) {
        viewModel.call(action)
    }
}
