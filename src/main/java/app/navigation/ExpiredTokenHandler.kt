/*
 * Passes any throwable to the view model's expired-token handling.
 */
package app.navigation

class ExpiredTokenHandler(private val viewModel: GatewayListViewModel) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        viewModel.handleExpiredToken(throwable)
    }
}
