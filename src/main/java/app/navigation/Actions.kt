/*
 * The clear-forms intent as the child views send it after a successful payment: instance, value
 * and clearResetFormsState all name the ClearFormsAction singleton.
 */
package app.navigation

abstract class Actions protected constructor(marker: Any?) : GatewayListIntent(marker) {
    companion object {
        val instance: Actions get() = ClearFormsAction.instance
        val value: Actions get() = instance
        val clearResetFormsState: Actions get() = instance
    }
}
