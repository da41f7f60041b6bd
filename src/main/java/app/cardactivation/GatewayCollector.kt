/*
 * Turns a loaded gateway into a regulations request on CardActivationViewModel.
 */
package app.cardactivation

import androidx.compose.runtime.State
import app.internal.Operation
import app.navigation.GetRegulationsIntent
import eu.quarivia.pay.sdk.model.APGateway

class GatewayCollector(
    private val gatewayState: State<Operation<*>>,
    private val viewModel: CardActivationViewModel
) {

    fun collect() {
        // Does nothing while the operation holds no value. Any value present must be an APGateway,
        // otherwise the cast throws.
        gatewayState.value.value?.let { gateway ->
            viewModel.call(
                GetRegulationsIntent(gateway as APGateway)
            )
        }
    }
}
