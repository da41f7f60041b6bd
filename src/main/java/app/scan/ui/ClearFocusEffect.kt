/*
 * Waits 200 ms and then clears focus; if the coroutine is cancelled during the delay, focus stays
 * where it is.
 */
package app.scan.ui

import androidx.compose.ui.focus.FocusManager
import kotlinx.coroutines.delay

internal class ClearFocusEffect(
    private val focusManager: FocusManager
) {
    suspend fun run() {
        delay(TIMEOUT)
        focusManager.clearFocus()
    }

    companion object {
        private const val TIMEOUT = 200L
    }
}
