/*
 * Shows a full-size progress indicator, inset by the theme's horizontal and vertical padding. The
 * "gatewayProgress" test tag lets UI tests find it.
 */
package app.cardactivation

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import ui.common.CommonViews
import app.ui.theme.Dimens
import eu.quarivia.pay.sdk.model.APGateway

@Composable
fun GatewayProgressContent(gateway: APGateway?) {
    CommonViews.ProgressContent(
        Modifier
            .fillMaxSize()
            .padding(
                horizontal = Dimens.horizontalPadding,
                vertical = Dimens.verticalPadding
            )
            .testTag("gatewayProgress")
    )
}
