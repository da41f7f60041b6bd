/*
 * Calls onEnabled and then passes ResetClearFormsAction.instance to onResult; when enabled is
 * false nothing happens.
 */
package app.scan.ui

import app.navigation.ResetClearFormsAction

class ToggleEnableAction(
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
