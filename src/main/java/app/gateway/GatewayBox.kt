/*
 * Shows the payment-method screen for a single payment group. GatewayBox puts the amount,
 * callbacks and merchant data on a GatewayListViewModel, collects its gateway-loading operation
 * and renders either an error view with retry or Content. Content narrows the loaded gateways to
 * the requested group and starts a one-time selection effect. It then collects the view model's
 * fee, regulation, payment-state and DCC flows and passes them to a view chosen by the group.
 * Every error path retries by sending the same GetGatewaysAction intent to the view model. Above
 * Content stands the content header: the caller's, or else the BLIK or bank header set through
 * Autopay. The bank, Google Pay and Visa views name some arguments differently; the GatewayBox
 * forms at the end take their names and hand everything on to the first form.
 */
package app.gateway

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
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
import eu.quarivia.pay.sdk.model.APPreTransaction
import eu.quarivia.pay.sdk.model.APTransactionData

import app.navigation.GatewayListViewModel
import app.navigation.GetGatewaysAction
import app.navigation.getGateways
import app.navigation.getGateways
import app.internal.getUiStyle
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
import eu.quarivia.pay.sdk.ui.webview.PaymentPage
import eu.quarivia.pay.sdk.ui.webview.PaymentPageRequest

import java.math.BigDecimal

/**
 * The configuring apply block belongs to the default viewModel expression, so it runs only when no
 * view model is passed. A caller that supplies its own view model must set the amount, customer
 * data, callbacks and redirect flag on it beforehand.
 */
@Composable
fun GatewayBox(
    amount: BigDecimal,
    group: APGatewayPaymentGroup,
    customerEmail: String?,
    customerPhone: String?,
    orderId: String?,
    onPreTransactionDone: ((APPreTransaction) -> Unit)?,
    onPreTransactionError: ((Throwable) -> Unit)?,
    finishBeforePreTransaction: ((APTransactionData) -> Unit)?,
    isInEditMode: Boolean = LocalInspectionMode.current,
    limit: Int? = null,
    offset: Int? = null,
    @StringRes contentHeader: Int? = null,
    viewModel: GatewayListViewModel = rememberGatewayListViewModel(isInEditMode).apply {
        // Kotlin evaluates the default expression on every call, so each recomposition copies the
        // latest arguments and callback lambdas onto the remembered view model. isExternalRedirect
        // is always set to true.
        this.amount = amount
        isExternalRedirect = true
        this.onPreTransactionDone = onPreTransactionDone
        this.onPreTransactionError = onPreTransactionError
        this.finishBeforePreTransaction = finishBeforePreTransaction
        this.customerEmail = customerEmail
        this.customerPhone = customerPhone
        this.orderId = orderId
    },
) {
    val isPreview = isInEditMode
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
                ) { HeaderedContent(contentHeader, group, listGateway, viewModel, isPreview, limit, offset) }
            } else {
                HeaderedContent(contentHeader, group, listGateway, viewModel, isPreview, limit, offset)
            }
        },
        preContent = GatewayBoxSingletons.gatewayBoxLambda,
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

/**
 * Puts the content header above Content. The caller's header wins over the one set through
 * Autopay for the BLIK or bank group; with neither, only Content shows.
 */
@Composable
private fun HeaderedContent(
    @StringRes contentHeader: Int?,
    group: APGatewayPaymentGroup,
    listGateway: List<APGateway>,
    viewModel: GatewayListViewModel,
    isPreview: Boolean,
    limit: Int?,
    offset: Int?,
) {
    Column {
        (contentHeader ?: when (group) {
            APGatewayPaymentGroup.BLIK -> AcceptorConfig.blikContentHeader.value
            APGatewayPaymentGroup.BANK_TRANSFER -> AcceptorConfig.bankContentHeader.value
            else -> null
        })?.let { Text(text = stringResource(it), style = getUiStyle().typography.labelLarge()) }
        Content(group, listGateway, viewModel, isPreview, limit, offset)
    }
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
    // For example, with two BLIK gateways and one Visa gateway and group VISA, this leaves a
    // one-element list. If no gateway matches, the list is empty and the branch below falls back
    // to the error view.
    val groupListGateway = listGateway.filter { gateway -> gateway.group == group }
    // Keyed on Unit, the effect runs once when Content enters composition and does not rerun when
    // the filtered list changes later.
    LaunchedEffect(Unit) { app.gateway.SelectFirstGateway(group, ArrayList(groupListGateway), viewModel).selectFirst() }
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
    // While a payment page is open (PaymentStarter), it takes the place of the group's content.
    (paymentStateFlow.value as? PaymentPageRequest)?.let { PaymentPage(it); return }
    val clearForms by viewModel.clearFormsFlow.collectAsStateWithLifecycle()
    val cardDcc by viewModel.cardDccFlow.collectAsStateWithLifecycle()

    when (group) {
        // Only the first gateway of the group is shown. amount is read from the view model, which
        // GatewayBox's default setup filled in.
        APGatewayPaymentGroup.BLIK -> {
            groupListGateway.firstOrNull()?.let { gateway ->
                GatewayFormView.Content(
                    single = true,
                    gateway = gateway,
                    regulations = regulations, gatewayFee = customerFeeFlow,
                    paymentState = paymentStateFlow, onGatewaysChange = viewModel::setSelectedGatewayId,
                    lastMessage = viewModel.lastMessage, amount = viewModel.amount!!
                )
            } ?: exception()
        }

        // Only the first card gateway is used, with multi-acceptor turned off and the caller's
        // limit passed through.
        APGatewayPaymentGroup.CARD -> {
            groupListGateway.firstOrNull()?.let { gateway ->
                GatewayCardView.Content(
                    single = true, gateway = gateway,
                    onGatewaysChange = viewModel::setSelectedGatewayId, regulations = regulations,
                    gatewayFee = customerFeeFlow, paymentState = paymentStateFlow,
                    clearForms = clearForms, sdkConfigEnabled = AcceptorConfig.isEnabled,
                    multiAcceptorEnabled = false, limit = limit, cardDcc = cardDcc
                )
            } ?: exception()
        }

        // takeIf turns an empty list into null, so the error view appears instead of an empty
        // list. Otherwise every matching gateway is listed and the caller's offset is passed
        // through.
        APGatewayPaymentGroup.BANK_TRANSFER -> {
            groupListGateway.takeIf { it.isNotEmpty() }?.let { gateways ->
                GatewayListView.Content(
                    single = true,
                    listGateway = gateways,
                    multipleGroup = false, regulations = regulations, customerFee = customerFeeFlow,
                    paymentState = paymentStateFlow, onGatewaysChange = viewModel::setSelectedGatewayId,
                    clearForms = clearForms, offset = offset,
                    isPreview = isPreview,
                )
            } ?: exception()
        }

        // Google Pay also receives the card DCC info collected from cardDccFlow.
        APGatewayPaymentGroup.GOOGLE_PAY -> {
            groupListGateway.takeIf { it.isNotEmpty() }?.let { gateways ->
                GatewayGroupView.Content(
                    single = true,
                    groupListGateway = gateways,
                    regulations = regulations, gatewayFee = customerFeeFlow, paymentState = paymentStateFlow,
                    cardDcc = cardDcc,
                    onGatewaysChange = viewModel::setSelectedGatewayId,
                    multiAcceptorEnabled = false, isPreview = isPreview,
                    clearForms = clearForms,
                )
            } ?: exception()
        }

        // A Visa group shows only its first gateway in the single-gateway view.
        APGatewayPaymentGroup.VISA -> {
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

/** The bank views name the group gateway and the edit-mode flag enableLog. */
@Composable
fun GatewayBox(
    amount: BigDecimal,
    gateway: APGatewayPaymentGroup,
    customerEmail: String?,
    customerPhone: String?,
    orderId: String?,
    enableLog: Boolean = LocalInspectionMode.current,
    onPreTransactionDone: ((APPreTransaction) -> Unit)?,
    onPreTransactionError: ((Throwable) -> Unit)?,
    finishBeforePreTransaction: ((APTransactionData) -> Unit)?,
    @StringRes contentHeader: Int?,
) {
    GatewayBox(
        amount, group = gateway, customerEmail, customerPhone, orderId, onPreTransactionDone,
        onPreTransactionError, finishBeforePreTransaction, enableLog, contentHeader = contentHeader
    )
}

/** The Google Pay views name the group method, the customer data email/phone, the flag isPreview. */
@Composable
fun GatewayBox(
    amount: BigDecimal,
    email: String?,
    phone: String?,
    orderId: String?,
    method: APGatewayPaymentGroup,
    onPreTransactionDone: ((APPreTransaction) -> Unit)?,
    onPreTransactionError: ((Throwable) -> Unit)?,
    finishBeforePreTransaction: ((APTransactionData) -> Unit)?,
    isPreview: Boolean = LocalInspectionMode.current,
) {
    GatewayBox(
        amount, group = method, email, phone, orderId, onPreTransactionDone, onPreTransactionError,
        finishBeforePreTransaction, isPreview
    )
}

/** The Visa views name the group paymentGroup. */
@Composable
fun GatewayBox(
    amount: BigDecimal,
    paymentGroup: APGatewayPaymentGroup,
    customerEmail: String?,
    customerPhone: String?,
    orderId: String?,
    onPreTransactionDone: ((APPreTransaction) -> Unit)?,
    onPreTransactionError: ((Throwable) -> Unit)?,
    finishBeforePreTransaction: ((APTransactionData) -> Unit)?,
    isInEditMode: Boolean = LocalInspectionMode.current,
) {
    GatewayBox(
        amount, group = paymentGroup, customerEmail, customerPhone, orderId, onPreTransactionDone,
        onPreTransactionError, finishBeforePreTransaction, isInEditMode
    )
}
