/*
 * Asks the gateway for a PendingIntent only when none is stored and a gateway exists, storing
 * whatever the callback delivers into intentState.
 */
package app.scan.ui

import android.app.PendingIntent
import androidx.compose.runtime.MutableState
import ui.googlepay.GooglePayGateway

internal class PendingIntentEffect(
    private val source: GooglePayGateway?,
    private val intentState: MutableState<PendingIntent?>
) {
    fun run() {
        if (intentState.value != null) return
        if (source == null) return
        source.getPendingIntent { intentState.value = it }
    }
}
