/*
 * Only a Success paymentState triggers onSuccess followed by onResult with Actions.instance; every
 * other state returns at once.
 */
package app.scan.ui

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
