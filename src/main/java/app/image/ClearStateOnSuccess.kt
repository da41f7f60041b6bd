/*
 * When the given operation is a success, empties the state holder and sends the clear-reset-forms
 * action; any other state leaves everything unchanged.
 */
package app.image

import androidx.compose.runtime.MutableState
import app.internal.Operation
import app.internal.Success
import app.navigation.Actions
import app.navigation.GatewayListIntent

class ClearStateOnSuccess(private val state: Operation<Any?>, private val onClear: (GatewayListIntent) -> Unit, private val stateHolder: MutableState<Any?>) {
    fun invoke() {
        if (state is Success) {
            stateHolder.value = null
            onClear(Actions.clearResetFormsState)
        }
    }
}
