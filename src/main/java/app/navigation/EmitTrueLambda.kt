/*
 * Emits true to the owner's mutableClearForms flow on every invocation.
 */
package app.navigation

internal class EmitTrueLambda(
    private val owner: GatewayListViewModel,
) {
    suspend operator fun invoke() {
        owner.mutableClearForms.emit(true)
    }
}
