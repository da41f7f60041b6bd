/*
 * Emits false to the view model's clear-forms flow, clearing that flag.
 */
package app.navigation

internal class PaymentFlagReset(private val viewModel: GatewayViewModel) {

    suspend operator fun invoke() {
        viewModel.mutableClearForms.emit(false)
    }
}
