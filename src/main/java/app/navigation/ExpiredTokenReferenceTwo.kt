/*
 * Wraps handleExpiredToken so it can be passed wherever a Throwable consumer is expected.
 */
package app.navigation

internal class ExpiredTokenReferenceTwo(
    private val owner: GatewayListViewModel,
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        owner.handleExpiredToken(throwable)
    }
}
