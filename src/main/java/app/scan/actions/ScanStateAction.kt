/*
 * When paymentState is a Success, calls onSuccess and then passes Actions.instance to onResult; any
 * other Operation does nothing.
 */
package app.scan.actions

import app.internal.Operation
import app.internal.Success
import app.navigation.Actions

class ScanStateAction(
    private val paymentState: Operation<*>,
    private val onSuccess: () -> Unit,
    private val onResult: (Actions) -> Unit
) {
    fun run() {
        if (paymentState !is Success) return
        onSuccess()
        onResult(Actions.instance)
    }
}
