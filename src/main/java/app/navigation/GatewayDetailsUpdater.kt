/*
 * Turns an APPreTransactionInProgress SDK state into APGatewayDetails with the same gateway group
 * and clears processing; any other state makes the cast throw.
 */
package app.navigation

import eu.quarivia.pay.sdk.model.APSdkState
import kotlinx.coroutines.flow.update

internal class GatewayDetailsUpdater(private val viewModel: GatewayViewModel) {

    suspend operator fun invoke() {
        viewModel.isProcessing.emit(false)
        viewModel.mutableSdkState.update {
            val state = (it as APSdkState.APPreTransactionInProgress)
            APSdkState.APGatewayDetails(gatewayGroup = state.gatewayGroup)
        }
    }
}
