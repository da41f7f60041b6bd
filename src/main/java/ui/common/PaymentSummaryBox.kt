/*
 * Renders a rounded, bordered card that summarizes a payment: a title, the caller's summary text,
 * a divider, a row with the total to pay, and an optional block with fee details. Every colour,
 * size and text style comes from getUiStyle(). The total adds the optional customer fee to the
 * base amount. The fee details appear only when a fee exists and sdkState is neither the gateway
 * list nor gateway loading.
 */
package ui.common

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import eu.quarivia.pay.sdk.R
import eu.quarivia.pay.sdk.model.APCustomerFee
import eu.quarivia.pay.sdk.model.APSdkState
import app.cache.AcceptorConfig
import app.internal.buildStyledText
import app.internal.getUiStyle
import app.ui.theme.Dimens
import app.ui.theme.Spacers
import java.math.BigDecimal

@Composable
internal fun PaymentSummaryBox(
    paymentSummary: String,
    amount: BigDecimal,
    fee: APCustomerFee?,
    sdkState: APSdkState
) {
    // Clip and border use the same radius, so the background stays inside the border's rounded
    // corners.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(getUiStyle().paymentSummaryStyle.radius))
            .border(
                getUiStyle().paymentSummaryStyle.borderWidth,
                getUiStyle().paymentSummaryStyle.borderColor.color(),
                RoundedCornerShape(getUiStyle().paymentSummaryStyle.radius)
            )
            .background(getUiStyle().paymentSummaryStyle.backgroundColor.color())
            .fillMaxWidth()
            .padding(Dimens.contentPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        Text(
            text = stringResource(R.string.payment_summary_title),
            style = getUiStyle().typography.labelLarge()
        )

        Spacers.VerticalSingleHalf()

        Text(
            text = paymentSummary,
            style = getUiStyle().typography.labelMedium()
        )

        Spacers.VerticalDoubleHalf()
        HorizontalDivider(
            modifier = Modifier
                .fillMaxWidth(),
            thickness = getUiStyle().paymentSummaryStyle.dividerHeight,
            color = getUiStyle().paymentSummaryStyle.dividerColor.color()
        )
        Spacers.VerticalDoubleHalf()
        // The total is amount plus customerFee, or plus zero when fee is null. For example, 10.50
        // plus a 1.25 fee formats as "11.75", becomes "11,75", and then gets the first configured
        // currency appended.
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(Dimens.rowSpacing),
            verticalAlignment = Alignment.Bottom
        ) {
            // The weight of 1f lets the label take the free width, which pushes the total to the
            // end of the row. Bottom alignment lines up the two text sizes along their lower
            // edges.
            Text(
                text = stringResource(R.string.payment_summary_to_pay),
                modifier = Modifier.weight(1f),
                style = getUiStyle().typography.labelMedium()
            )
            // Total with two decimals and a comma as decimal separator
            Text(
                text = String.format("%.2f", amount.add(fee?.customerFee ?: BigDecimal.ZERO))
                    .replace(".", ",") + " ${AcceptorConfig.currencies().first()}",
                style = getUiStyle().typography.labelLarge()
            )
        }

        // The fee block is hidden while gateways are being listed or loaded.
        val skipFeeDetailsStates =
            sdkState is APSdkState.APGatewaysList || sdkState is APSdkState.APGatewaysLoading

        // The block fades in or out when either the state or the fee changes, instead of appearing
        // abruptly.
        AnimatedVisibility(visible = !skipFeeDetailsStates && fee != null) {
            Column(
                modifier = Modifier
                    .padding(top = Dimens.topPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The label and the bold receiver name are joined into one styled text, with a
                // space between them. The empty-string fallback covers a null fee while the exit
                // animation still composes this content.
                Text(
                    text = buildStyledText(
                        listOf(
                            stringResource(R.string.payment_summary_customer_fee_receiver_name) to getUiStyle().typography.labelSmall(),
                            " " + (fee?.receiverName ?: "") to getUiStyle().typography.labelSmallBold()
                        )
                    )
                )

                Spacers.VerticalThreeQuarters()
                // The safe call skips the fee text when fee is null, and the text is start-aligned
                // to match the labels above it.
                fee?.let { CustomerFeeText(it, textAlign = TextAlign.Start) }
            }
        }

    }
}
