/*
 * Requests a Google Pay pending intent at most once and stores it in Compose state for the UI to
 * observe.
 */
package app.cardactivation

import android.app.PendingIntent
import androidx.compose.runtime.MutableState
import ui.googlepay.GooglePayGateway

class PendingIntentCollector(
    private val service: GooglePayGateway?,
    private val intentState: MutableState<PendingIntent?>
) {

    fun collect() {
        // Skips the request when an intent is already stored or no gateway exists, so repeated
        // calls never refetch.
        if (intentState.value == null && service != null) {
            service.getPendingIntent(storeIntent(intentState))
        }
    }

    /**
     * The gateway delivers the intent through this callback, which writes it into the shared
     * state.
     */
    private fun storeIntent(state: MutableState<PendingIntent?>): (PendingIntent) -> Unit {
        return { intent -> state.value = intent }
    }
}
