/*
 * An error handler that forwards only expired-token payment errors to the view model's onError
 * callback, as API errors.
 */
package app.cardactivation

import app.errors2.ErrorType
import app.errors2.PaymentException

class ExpiredTokenHandler(
    private val viewModel: CardActivationViewModel
) : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        val onError = viewModel.onError
        // Any other throwable, or a missing onError, is ignored without effect.
        if (throwable is PaymentException && throwable.type == ErrorType.TOKEN_EXPIRED && onError != null) {
            onError(throwable.toApiError())
        }
    }
}
