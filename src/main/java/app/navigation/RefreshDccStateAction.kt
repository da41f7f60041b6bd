/*
 * Resets the card DCC operation state to idle.
 */
package app.navigation

import app.internal.OperationNone

class RefreshDccStateAction(private val viewModel: GatewayListViewModel) {
    suspend fun invoke() {
        viewModel.mutableCardDccState.emit(OperationNone())
    }
}
