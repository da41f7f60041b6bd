/*
 * Returns the screen to the gateway list. It clears the selected group and fee gateway ids, then
 * replaces the SDK state with the loaded gateways. After that it calls the state callback and
 * resets fee, regulations and DCC states to idle. With no gateways loaded, it only clears the ids.
 */
package app.navigation

import app.internal.OperationNone
import eu.quarivia.pay.sdk.model.APSdkState
import kotlinx.coroutines.CoroutineScope

class LoadGatewaysAction(private val viewModel: GatewayListViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = invoke()

    suspend fun invoke() {
        viewModel.savedStateHandle["selected_group_id"] = null as String?
        viewModel.savedStateHandle["customer_fee_gateway_id"] = null as String?

        val gateways = viewModel.gateways.value.value
            ?: return

        // Retry until the state is replaced atomically.
        while (!viewModel.mutableSdkState.compareAndSet(
                viewModel.mutableSdkState.value,
                APSdkState.APGatewaysList(gateways)
            )
        );

        // Runs after the swap, so the callback receives the gateway-list state.
        viewModel.onPaymentStateChange?.invoke(viewModel.sdkState.value)
        viewModel.mutableCustomerFeeState.emit(OperationNone())
        viewModel.mutableRegulationsState.emit(OperationNone())
        viewModel.mutableCardDccState.emit(OperationNone())
    }
}
