/*
 * When the flag is true, nulls the state holder and reports the reset-clear-forms action; a false
 * flag does nothing.
 */
package app.image

import androidx.compose.runtime.MutableState
import app.navigation.GatewayListIntent
import app.navigation.ResetClearFormsAction

class SetStateIfFlagged(private val flag: Boolean, private val onResult: (GatewayListIntent) -> Unit, private val stateHolder: MutableState<Any?>) {
    fun invoke() {
        if (flag) {
            stateHolder.value = null
            onResult(ResetClearFormsAction.instance)
        }
    }
}
