/*
 * Emits a newly created OperationNone into the owner's mutablePaymentState each time it is
 * invoked.
 */
package app.navigation

import app.internal.OperationNone

internal class EmitEventLambda(
    private val owner: GatewayListViewModel,
) {
    suspend operator fun invoke() {
        owner.mutablePaymentState.emit(OperationNone())
    }
}
