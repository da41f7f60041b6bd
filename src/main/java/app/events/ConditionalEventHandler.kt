/*
 * Wraps an Operation and a callback as a suspending function taking a CoroutineScope, usable
 * wherever such a block is expected.
 */
package app.events

import app.internal.Operation
import app.internal.Success
import kotlinx.coroutines.CoroutineScope
import app.navigation.Actions

// Suspending block that forwards Actions.value to the handler only when the event succeeded.
class ConditionalEventHandler(
    private val event: Operation<*>,
    private val handler: (Actions) -> Unit
) : suspend (CoroutineScope) -> Unit {
    /**
     * The decision rests only on the event fixed at construction, so every call gives the same
     * outcome.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Any other Operation makes the call do nothing.
        if (event is Success) {
            handler(Actions.value)
        }
    }
}
