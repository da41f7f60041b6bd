/*
 * Adapts the owner's handleExpiredToken into a plain Throwable-to-Unit function.
 */
package app.navigation

internal class ExpiredTokenReferenceOne(
    private val owner: GatewayListViewModel,
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        owner.handleExpiredToken(throwable)
    }
}
