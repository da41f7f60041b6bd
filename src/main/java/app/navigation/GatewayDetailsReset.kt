/*
 * Clears the processing flag, then rebuilds APGatewayDetails from the gateway group of the current
 * APPreTransactionInProgress state; any other state makes the cast throw.
 */
package app.navigation

import eu.quarivia.pay.sdk.model.APSdkState
import kotlinx.coroutines.flow.update

internal class GatewayDetailsReset(private val viewModel: GatewayViewModel) {

    suspend operator fun invoke() {
        viewModel.isProcessing.emit(false)
        viewModel.mutableSdkState.update {
            val state = (it as APSdkState.APPreTransactionInProgress)
            APSdkState.APGatewayDetails(gatewayGroup = state.gatewayGroup)
        }
    }
}
