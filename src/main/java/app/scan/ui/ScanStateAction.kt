/*
 * Only a Success scanState triggers onEnabled followed by onResult with Actions.instance; every
 * other state returns at once.
 */
package app.scan.ui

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
