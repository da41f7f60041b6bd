/*
 * Shows the payment-method screen for a single payment group. GatewayBox puts the amount,
 * callbacks and merchant data on a GatewayListViewModel, collects its gateway-loading operation
 * and renders either an error view with retry or Content. Content narrows the loaded gateways to
 * the requested group and starts a one-time selection effect. It then collects the view model's
 * fee, regulation, payment-state and DCC flows and passes them to a view chosen by the group.
 * Every error path retries by sending the same GetGatewaysAction intent to the view model.
 */
package app.gateway

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import eu.quarivia.pay.sdk.R
import eu.quarivia.pay.sdk.model.APGateway
import eu.quarivia.pay.sdk.model.APGatewayPaymentGroup

import app.navigation.GatewayListViewModel
import app.navigation.GetGatewaysAction
import app.internal.rememberGatewayListViewModel
import app.cache.AcceptorConfig
import app.errors2.ErrorType
import app.errors2.PaymentException
import app.scan.ui.GatewayGroupView
import app.image.GatewayListView
import app.scan.actions.GatewayCardView
import app.events.GatewayFormView
import app.gateway.single.GatewaySingleView
import ui.common.CommonViews

import java.math.BigDecimal

/**
 * The configuring apply block belongs to the default viewModel expression, so it runs only when no
 * view model is passed. A caller that supplies its own view model must set the amount, currency,
 * callbacks and redirect flag on it beforehand.
 */
@Composable
fun GatewayBox(
    amount: BigDecimal,
    groupType: APGatewayPaymentGroup,
    currency: String?,
    description: String?,
    merchantId: String?,
    onPreTransactionDone: (APGateway?) -> Unit,
    onPreTransactionError: (Throwable?) -> Unit,
    onDismiss: ((Boolean) -> Unit)?,
    isPreview: Boolean = LocalInspectionMode.current,
    limit: Int? = null,
    offset: Int? = null,
    viewModel: GatewayListViewModel = rememberGatewayListViewModel(isPreview).apply {
        // Kotlin evaluates the default expression on every call, so each recomposition copies the
        // latest arguments and callback lambdas onto the remembered view model. isExternalRedirect
        // is always set to true.
        this.amount = amount
        isExternalRedirect = true
        this.onPreTransactionDone = onPreTransactionDone
        this.onPreTransactionError = onPreTransactionError
        this.onDismiss = onDismiss
        this.currency = currency
        this.description = description
        this.merchantId = merchantId
    },
) {
    // The `by` delegate makes this composable recompose whenever the collected operation changes,
    // and collection is tied to the current lifecycle.
    val gatewaysOperation by viewModel.getGateways().collectAsStateWithLifecycle()

    gatewaysOperation.renderOperation(
        content = { listGateway ->
            val backOwner = remember { BackPressOwner() }
            val currentBackOwner = LocalOnBackPressedDispatcherOwner.current
            // Previews have no back dispatcher, so a stand-in owner is provided.
            if (isPreview && currentBackOwner == null) {
                // The same object is supplied as both the back-press dispatcher owner and the
                // lifecycle owner, so the child views find both in a preview.
                CompositionLocalProvider(
                    LocalOnBackPressedDispatcherOwner provides backOwner,
                    LocalLifecycleOwner provides backOwner
                ) { Content(groupType, listGateway, viewModel, isPreview, limit, offset) }
            } else {
                Content(groupType, listGateway, viewModel, isPreview, limit, offset)
            }
        },
        preContent = {},
        errorContent = { e, _ ->
            CommonViews.ErrorContent(
                modifier = Modifier
                    .fillMaxSize()
                    .testTag("errorContent"),
                throwable = e,
                retryAction = remember(viewModel) {
                    {
                        viewModel.handleIntent(GetGatewaysAction.instance)
                    }
                }
            )
        }
    )
}

@Composable
fun Content(
    group: APGatewayPaymentGroup,
    listGateway: List<APGateway>,
    viewModel: GatewayListViewModel,
    isPreview: Boolean,
    limit: Int? = null,
    offset: Int? = null,
) {
    // For example, with two BLIK gateways and one SEPA gateway and group SEPA, this leaves a
    // one-element list. If no gateway matches, the list is empty and the branch below falls back
    // to the error view.
    val groupListGateway = listGateway.filter { gateway -> gateway.group == group }
    // Keyed on Unit, the effect runs once when Content enters composition and does not rerun when
    // the filtered list changes later.
    LaunchedEffect(Unit) { app.gateway.SelectFirstGateway(group, groupListGateway) }
    val emptyError = stringResource(R.string.error_gateway_not_loaded)
    // Every branch of the when uses this composable lambda as its `?:` fallback. It shows a
    // PaymentException of type EMPTY_GATEWAYS_ERROR that carries the localized message.
    val exception = @Composable {
        CommonViews.ErrorContent(
            modifier = Modifier
                .testTag("emptyGatewaysErrorContent")
                .fillMaxSize(),
            throwable = PaymentException(ErrorType.EMPTY_GATEWAYS_ERROR, Throwable(emptyError)),
            retryAction = remember(viewModel) {
                {
                    viewModel.handleIntent(GetGatewaysAction.instance)
                }
            }
        )
    }

    val customerFeeFlow by viewModel.customerFeeFlow.collectAsStateWithLifecycle()
    val regulations by viewModel.regulations.collectAsStateWithLifecycle()
    val paymentStateFlow by viewModel.paymentStateFlow.collectAsStateWithLifecycle()
    val dccCheckFlow by viewModel.dccCheckFlow.collectAsStateWithLifecycle()
    val groupListGatewayCardInfo by viewModel.cardDccFlow.collectAsStateWithLifecycle()

    when (group) {
        // Only the first gateway of the group is shown. amount is read from the view model, which
        // GatewayBox's default setup filled in.
        APGatewayPaymentGroup.CARD_TRANSACTION -> {
            groupListGateway.firstOrNull()?.let { gateway ->
                GatewayFormView.Content(
                    single = true,
                    listEnabledGateways = gateway,
                    regulations = regulations, gatewayFee = customerFeeFlow,
                    paymentState = paymentStateFlow, onGatewaysChange = viewModel::setSelectedGatewayId,
                    lastMessage = viewModel.lastMessage, amount = viewModel.amount!!
                )
            } ?: exception()
        }

        // Only the first registered-card gateway is used, with multi-acceptor turned off and the
        // caller's limit passed through.
        APGatewayPaymentGroup.REGISTERED_CARD -> {
            groupListGateway.firstOrNull()?.let { gateway ->
                GatewayCardView.Content(
                    single = true, groupListGateway = gateway,
                    onGatewaysChange = viewModel::setSelectedGatewayId, regulations = regulations,
                    gatewayFee = customerFeeFlow, paymentState = paymentStateFlow,
                    dccCheckEnabled = dccCheckFlow, sdkConfigEnabled = AcceptorConfig.isEnabled,
                    multiAcceptorEnabled = false, limit = limit
                )
            } ?: exception()
        }

        // takeIf turns an empty list into null, so the error view appears instead of an empty
        // list. Otherwise every matching gateway is listed and the caller's offset is passed
        // through.
        APGatewayPaymentGroup.BLIK, APGatewayPaymentGroup.OTHER -> {
            groupListGateway.takeIf { it.isNotEmpty() }?.let { gateways ->
                GatewayListView.Content(
                    single = true,
                    listGateway = gateways,
                    multipleGroup = false, regulations = regulations, customerFee = customerFeeFlow,
                    paymentState = paymentStateFlow, onGatewaysChange = viewModel::setSelectedGatewayId,
                    sdkConfigEnabled = dccCheckFlow, offset = offset,
                    isPreview = isPreview,
                )
            } ?: exception()
        }

        // These groups also receive the card DCC info collected from cardDccFlow.
        APGatewayPaymentGroup.GOOGLE_PAY, APGatewayPaymentGroup.APPLE_PAY,
        APGatewayPaymentGroup.CLICK_TO_PAY -> {
            groupListGateway.takeIf { it.isNotEmpty() }?.let { gateways ->
                GatewayGroupView.Content(
                    single = true,
                    groupListGateway = gateways,
                    regulations = regulations, gatewayFee = customerFeeFlow, paymentState = paymentStateFlow,
                    cardDcc = groupListGatewayCardInfo,
                    onGatewaysChange = viewModel::setSelectedGatewayId,
                    multiAcceptorEnabled = false, isPreview = isPreview,
                    dccCheckEnabled = dccCheckFlow,
                )
            } ?: exception()
        }

        // A SEPA group shows only its first gateway in the single-gateway view.
        APGatewayPaymentGroup.SEPA -> {
            groupListGateway.firstOrNull()?.let {
                GatewaySingleView.Content(
                    single = true, gatewayDetails = groupListGateway.first(),
                    regulations = regulations, gatewayFee = customerFeeFlow,
                    paymentState = paymentStateFlow, onGatewaysChange = viewModel::setSelectedGatewayId
                )
            } ?: exception()
        }
    }
}
