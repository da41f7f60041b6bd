/*
 * The gateway list screen. A payment summary sits above one button per visible payment group that
 * has gateways; a click on a group shows that group as a title above the same per-group content
 * GatewayBox shows, and the back button returns to the list. It drives GatewayListViewModel, whose
 * SDK states go to onPaymentStateChange. While loading it shows a progress view, and a failed load
 * or a list with no visible group shows the error view with a retry.
 */
package gatewayselection

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.errors2.ErrorType
import app.errors2.PaymentException
import app.gateway.Content
import app.internal.rememberGatewayListViewModel
import app.navigation.BackToListAction
import app.navigation.GatewayListViewModel
import app.navigation.GetGatewaysAction
import app.navigation.OnGroupClickIntent
import app.ui.theme.Dimens
import eu.quarivia.pay.sdk.R
import eu.quarivia.pay.sdk.model.APGateway
import eu.quarivia.pay.sdk.model.APGatewayPaymentGroup
import eu.quarivia.pay.sdk.model.APPreTransaction
import eu.quarivia.pay.sdk.model.APSdkState
import eu.quarivia.pay.sdk.model.APTransactionData
import ui.common.CommonViews
import ui.common.GatewayButtonBox
import ui.common.PaymentSummaryBox
import java.math.BigDecimal

/**
 * Holds no state of its own; everything that changes lives in the view model and in the flows it
 * exposes, which the functions below read and drive through handleIntent.
 */
object GatewaySelectionHandler {

    /**
     * A null visibleGateways shows every group. customerEmail, customerPhone and orderId go into
     * the transaction data of the payment.
     */
    @Composable
    fun GatewaySelection(
        amount: BigDecimal,
        paymentSummary: String,
        visibleGateways: List<APGatewayPaymentGroup>?,
        customerEmail: String?,
        customerPhone: String?,
        orderId: String?,
        onPaymentStateChange: ((APSdkState) -> Unit)?,
        onPreTransactionDone: ((APPreTransaction) -> Unit)?,
        onPreTransactionError: ((Throwable) -> Unit)?,
        finishBeforePreTransaction: ((APTransactionData) -> Unit)?,
        isInEditMode: Boolean = LocalInspectionMode.current,
    ) {
        // As in GatewayBox, every composition copies the latest arguments onto the remembered view
        // model; isExternalRedirect lets its gateway load start.
        val viewModel = rememberGatewayListViewModel(isInEditMode).apply {
            this.amount = amount
            isExternalRedirect = true
            this.onPreTransactionDone = onPreTransactionDone
            this.onPreTransactionError = onPreTransactionError
            this.finishBeforePreTransaction = finishBeforePreTransaction
            this.onPaymentStateChange = onPaymentStateChange
            this.customerEmail = customerEmail
            this.customerPhone = customerPhone
            this.orderId = orderId
        }
        // Each flow is read through a delegated State, so any new value recomposes this function;
        // collection pauses while the lifecycle is below STARTED, and the last collected value
        // stays on screen.
        val gatewaysOperation by viewModel.gateways.collectAsStateWithLifecycle()
        val sdkState by viewModel.sdkState.collectAsStateWithLifecycle()
        val customerFee by viewModel.customerFeeFlow.collectAsStateWithLifecycle()

        Column(verticalArrangement = Arrangement.spacedBy(Dimens.columnSpacing)) {
            // The fee goes in as the fee operation's current value, so the summary follows the fee
            // and the SDK state as they change.
            PaymentSummaryBox(paymentSummary, amount, customerFee.value, sdkState)
            // Exactly one branch is drawn for the gateway load's current state; a null
            // visibleGateways is replaced by every APGatewayPaymentGroup entry before filtering.
            gatewaysOperation.renderOperation(
                success = { gateways ->
                    GatewayGroups(gateways, visibleGateways ?: APGatewayPaymentGroup.entries, sdkState, viewModel, isInEditMode)
                },
                loading = { CommonViews.ProgressContent(Modifier.fillMaxWidth().testTag("progressContent")) },
                error = { e, _ -> RetryContent(e, viewModel) },
            )
        }
    }

    @Composable
    private fun GatewayGroups(
        gateways: List<APGateway>,
        visibleGroups: List<APGatewayPaymentGroup>,
        sdkState: APSdkState,
        viewModel: GatewayListViewModel,
        isPreview: Boolean,
    ) {
        // Keeps the caller's order and drops groups no gateway belongs to. For example,
        // visibleGroups [CARD, BLIK] with gateways only in BLIK gives [BLIK]; a group listed twice
        // gets two buttons.
        val groups = visibleGroups.filter { group -> gateways.any { it.group == group } }
        // A group the SDK state reports as selected but that was filtered out above counts as no
        // selection, so the list is shown instead.
        val selectedGroup = groups.firstOrNull { sdkState.isGroupSelected(it) }
        // Back is intercepted only while a group is open; on the list itself the press goes to the
        // next handler.
        BackHandler(enabled = selectedGroup != null) {
            viewModel.handleIntent(BackToListAction.instance)
        }
        when {
            // Checked before the selection, so an empty filtered list always shows the error view,
            // whose retry reloads the gateways.
            groups.isEmpty() -> RetryContent(
                PaymentException(ErrorType.EMPTY_GATEWAYS_ERROR, Throwable(stringResource(R.string.error_empty_gateways))),
                viewModel,
            )
            selectedGroup != null -> {
                // The title reuses the group button with an empty click, so tapping it does
                // nothing and only back returns to the list.
                GatewayButtonBox(isTitle = true, iconRes = selectedGroup.iconRes(), textRes = selectedGroup.textRes(), onClick = {})
                // Gets the whole gateway list, while the click on the list below passes only the
                // clicked group's gateways in OnGroupClickIntent.
                Content(selectedGroup, gateways, viewModel, isPreview)
            }
            else -> groups.forEach { group ->
                GatewayButtonBox(isTitle = false, iconRes = group.iconRes(), textRes = group.textRes(), onClick = {
                    viewModel.handleIntent(OnGroupClickIntent(gateways.filter { it.group == group }))
                })
            }
        }
    }

    @Composable
    private fun RetryContent(error: Throwable, viewModel: GatewayListViewModel) {
        // The retry lambda is remembered per view model, so the error view gets the same lambda
        // instance on every recomposition.
        CommonViews.ErrorContent(
            modifier = Modifier
                .fillMaxSize()
                .testTag("errorContent"),
            throwable = error,
            retryAction = remember(viewModel) { { viewModel.handleIntent(GetGatewaysAction.instance) } },
        )
    }

    /**
     * The when has no else branch, so a new APGatewayPaymentGroup entry stops compilation until it
     * gets an icon here; Google Pay shows the same drawable as the Google Pay button.
     */
    private fun APGatewayPaymentGroup.iconRes() = when (this) {
        APGatewayPaymentGroup.BLIK -> R.drawable.ic_group_blik
        APGatewayPaymentGroup.CARD -> R.drawable.ic_group_card
        APGatewayPaymentGroup.BANK_TRANSFER -> R.drawable.ic_group_bank_transfer
        APGatewayPaymentGroup.VISA -> R.drawable.ic_group_visa
        APGatewayPaymentGroup.GOOGLE_PAY -> R.drawable.ic_google_pay_button_icon
    }

    /**
     * Like iconRes, exhaustive over the five groups, so each group needs a label string here.
     */
    private fun APGatewayPaymentGroup.textRes() = when (this) {
        APGatewayPaymentGroup.BLIK -> R.string.gateway_group_blik
        APGatewayPaymentGroup.CARD -> R.string.gateway_group_card
        APGatewayPaymentGroup.BANK_TRANSFER -> R.string.gateway_group_bank_transfer
        APGatewayPaymentGroup.VISA -> R.string.gateway_group_visa
        APGatewayPaymentGroup.GOOGLE_PAY -> R.string.gateway_group_google_pay
    }
}
