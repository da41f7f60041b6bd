/*
 * Forwards every Throwable it receives unchanged to the owner's handleExpiredToken.
 */
package app.navigation

internal class ExpiredTokenReferenceThree(
    private val owner: GatewayListViewModel,
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        owner.handleExpiredToken(throwable)
    }
}
