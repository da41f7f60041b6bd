/*
 * Base type of every intent the gateway view models handle. It is abstract rather than sealed so
 * that the Java singletons (GetGatewaysAction, BackToListAction, ClearFormsAction,
 * ResetClearFormsAction) can extend it through the one-argument constructor they call.
 */
package app.navigation

abstract class GatewayListIntent() {
    protected constructor(@Suppress("UNUSED_PARAMETER") marker: Any?) : this()
}
