/*
 * Turns the view model into a plain function; invoking it hands the intent directly to call, with
 * nothing added.
 */
package app.gateway

import app.navigation.GatewayListIntent
import app.navigation.GatewayViewModel

class GatewayListIntentForwarder3(private val viewModel: GatewayViewModel) : (GatewayListIntent) -> Unit {

    override fun invoke(action: GatewayListIntent) {
        viewModel.call(action)
    }
}
