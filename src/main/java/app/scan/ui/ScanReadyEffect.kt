/*
 * Marks readyState true once scanState holds a non-null DccData value; it never sets it back to
 * false.
 */
package app.scan.ui

import androidx.compose.runtime.MutableState
import app.internal.Operation
import app.checkout.DccData

internal class ScanReadyEffect(
    private val scanState: Operation<*>,
    private val readyState: MutableState<Boolean>
) {
    fun run() {
        if (scanState.value as DccData? != null) readyState.value = true
    }
}
