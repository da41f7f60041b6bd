/*
 * Marks showDccState true once dccState holds a non-null DccData value; it never sets it back to
 * false.
 */
package app.scan.ui

import androidx.compose.runtime.MutableState
import app.internal.Operation
import app.checkout.DccData

internal class ScanReadyEffect(
    private val dccState: Operation<*>,
    private val showDccState: MutableState<Boolean>
) {
    fun run() {
        if (dccState.value as DccData? != null) showDccState.value = true
    }
}
