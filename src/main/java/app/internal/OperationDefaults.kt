/*
 * The callbacks renderOperation uses for the ones its caller leaves out: each renders nothing.
 */
package app.internal

import androidx.compose.runtime.Composable

object OperationDefaults {
    val success: @Composable (Any?) -> Unit = {}
    val loading: @Composable (Any?) -> Unit = {}
    val error: @Composable (Throwable, Any?) -> Unit = { _, _ -> }
    val none: @Composable () -> Unit = {}
}
