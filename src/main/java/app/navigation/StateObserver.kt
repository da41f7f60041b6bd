/*
 * Copies every payment state emission into saved state while observe suspends collecting.
 */
package app.navigation

class StateObserver(private val viewModel: GatewayListViewModel) {
    suspend fun observe() {
        viewModel.mutablePaymentState.collect(PaymentStatusCollector(viewModel))
    }
}
