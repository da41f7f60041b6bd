/*
 * When scanState is a Success, calls onEnabled and then passes Actions.instance to onResult; any
 * other Operation does nothing.
 */
package app.scan.actions

import app.internal.Operation
import app.internal.Success
import app.navigation.Actions

class ScanStateAction(
    private val scanState: Operation<*>,
    private val onEnabled: () -> Unit,
    private val onResult: (Actions) -> Unit
) {
    fun run() {
        if (scanState !is Success) return
        onEnabled()
        onResult(Actions.instance)
    }
}
