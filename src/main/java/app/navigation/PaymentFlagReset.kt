/*
 * Emits false to the view model's DCC check flow, clearing that flag.
 */
package app.navigation

internal class PaymentFlagReset(private val viewModel: GatewayViewModel) {

    suspend operator fun invoke() {
        viewModel.mutableDccCheck.emit(false)
    }
}
