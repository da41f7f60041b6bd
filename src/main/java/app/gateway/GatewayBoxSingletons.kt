/*
 * Holds one shared composable that ignores the gateway list it receives and always shows a
 * full-screen progress indicator.
 */
package app.gateway

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import ui.common.CommonViews
import eu.quarivia.pay.sdk.model.APGateway

object GatewayBoxSingletons {

    val gatewayBoxLambda: @Composable (List<APGateway>?) -> Unit = { _ ->
        CommonViews.ProgressContent(modifier = Modifier.fillMaxSize())
    }
}
