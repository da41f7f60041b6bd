/*
 * Holds one shared composable that ignores the provider list it receives and always shows a
 * full-screen progress indicator.
 */
package app.gateway

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import ui.common.CommonViews

object GatewayBoxSingletons {

    val gatewayBoxLambda: @Composable (List<AppBoxProviders>) -> Unit = { _ ->
        CommonViews.ProgressContent(modifier = Modifier.fillMaxSize())
    }
}
