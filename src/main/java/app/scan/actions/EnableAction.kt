/*
 * Runs onEnabled and then hands ResetClearFormsAction.instance to onResult, but only when enabled
 * is true.
 */
package app.scan.actions

import app.navigation.ResetClearFormsAction

class EnableAction(
    private val enabled: Boolean,
    private val onEnabled: () -> Unit,
    private val onResult: (ResetClearFormsAction) -> Unit
) {
    fun run() {
        if (!enabled) return
        onEnabled()
        onResult(ResetClearFormsAction.instance)
    }
}
