/*
 * The bank-transfer view of GatewayBox: the banks as a grid of their icons in the bank grid style,
 * from the given offset on. Each icon is loaded once through ImageViewModel (ImageLoadRef) and
 * drawn by ImageUrl from the view model's image states. Picking a bank marks it, asks for its
 * regulations and fee, and shows the single-gateway PaymentForm for it, whose pay button sends
 * ProceedTransaction for that bank. A successful payment clears the choice and sends the
 * clear-forms action (ClearStateOnSuccess); the clear-forms flag, given here as clearForms, clears
 * it too and is then reset (SetStateIfFlagged). Previews use the stand-in image view model.
 */
package app.image

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.lifecycle.viewmodel.compose.viewModel
import app.gateway.single.GatewaySingleView
import app.internal.ImageDownloaderRegistration
import app.internal.Operation
import app.internal.OperationNone
import app.internal.getUiStyle
import app.navigation.GatewayListIntent
import app.navigation.GetRegulationsAndCustomerFeeIntent
import app.navigation.ProceedTransaction
import app.ui.input.RegulationsUI
import app.ui.theme.BorderWidths
import app.ui.theme.Dimens
import eu.quarivia.pay.sdk.model.APCustomerFee
import eu.quarivia.pay.sdk.model.APGateway
import ui.common.FooterBox
import ui.common.ImageUrl

object GatewayListView {

    /**
     * multipleGroup tells whether other groups are listed beside this one; the grid looks the
     * same either way.
     */
    @Composable
    fun Content(
        single: Boolean,
        listGateway: List<APGateway>,
        multipleGroup: Boolean,
        regulations: Operation<RegulationsUI>,
        customerFee: Operation<APCustomerFee?>,
        paymentState: Operation<Any?>,
        onGatewaysChange: (GatewayListIntent) -> Unit,
        clearForms: Boolean,
        offset: Int?,
        isPreview: Boolean,
    ) {
        val imageViewModel: ImageViewModel =
            if (isPreview) remember { ImageDownloaderRegistration() } else viewModel<ImageViewModel>()
        val loadImage = remember(imageViewModel) { ImageLoadRef(imageViewModel) }
        // Holds the gatewayId of the chosen bank, or null
        val selected = rememberSaveable { mutableStateOf<Any?>(null) }
        LaunchedEffect(paymentState) { ClearStateOnSuccess(paymentState, onGatewaysChange, selected).invoke() }
        LaunchedEffect(clearForms) { SetStateIfFlagged(clearForms, onGatewaysChange, selected).invoke() }

        val style = getUiStyle().bankGridStyle
        val shape = RoundedCornerShape(style.radius)
        Column(modifier = Modifier.fillMaxWidth()) {
            listGateway.drop(offset ?: 0).chunked(style.columns).forEach { row ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = Dimens.horizontalPadding, vertical = Dimens.spacingSmall),
                    horizontalArrangement = Arrangement.spacedBy(Dimens.spacingMedium),
                ) {
                    row.forEach { bank ->
                        LaunchedEffect(bank.iconURL) { RunActionOnce { loadImage(bank.iconURL) }.invoke() }
                        val borderColor = if (selected.value == bank.gatewayId) {
                            style.checkedBorderColor.color()
                        } else {
                            style.uncheckedBorderColor.color()
                        }
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .height(style.cellHeight)
                                .clip(shape)
                                .background(style.backgroundColor.color())
                                .border(BorderWidths.borderThin, borderColor, shape)
                                .clickable {
                                    selected.value = bank.gatewayId
                                    onGatewaysChange(GetRegulationsAndCustomerFeeIntent(bank))
                                }
                                .testTag("bank-${bank.gatewayId}"),
                            contentAlignment = Alignment.Center,
                        ) {
                            ImageUrl(
                                image = imageViewModel.imageStates[bank.iconURL] ?: OperationNone(),
                                modifier = Modifier.padding(Dimens.spacingMedium),
                                contentDescription = bank.bankName,
                            )
                        }
                    }
                    // Empty cells keep the last row's icons as wide as the others
                    repeat(style.columns - row.size) { Spacer(modifier = Modifier.weight(1f)) }
                }
            }
            listGateway.firstOrNull { it.gatewayId == selected.value }?.let { bank ->
                GatewaySingleView.PaymentForm(false, bank, regulations, customerFee, paymentState, onGatewaysChange) {
                    ProceedTransaction(bank)
                }
            }
            if (single) FooterBox()
        }
    }
}
