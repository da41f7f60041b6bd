/*
 * Clears the view model's processing flag by emitting false to isProcessing.
 */
package app.cardactivation

class ProcessingResetCollector(
    private val viewModel: CardActivationViewModel
) {

    suspend fun reset() {
        viewModel.isProcessing.emit(false)
    }
}
