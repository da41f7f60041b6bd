/*
 * Drives the gateway screens: the list of all groups and the single-group boxes. It looks up its
 * use cases in CacheRegistry on first use and publishes the gateways, the SDK state, the selected
 * gateway's regulations and customer fee, the payment and the card DCC offer as state flows.
 * Screen actions come in through handleIntent (also called as call), which runs the split-out
 * pieces of this package. Gateway loading starts at construction but waits until the screen has
 * set isExternalRedirect, so the amount and the host callbacks are in place before the first
 * result. An expired token reaches the host through onPreTransactionError as an APError.
 */
package app.navigation

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.cache.CacheRegistry
import app.checkout.DccData
import app.checkout.DccStatus
import app.errors2.ErrorType
import app.errors2.PaymentException
import app.errors2.ServiceErrors
import app.internal.Operation
import app.internal.OperationNone
import app.internal.launchWithState
import app.payment2.CardPaymentProcessor
import app.payment2.CardTokenAuthorizer
import app.payment2.CurrencyGatewayFilter
import app.payment2.StatusUseCase
import app.payment2.VoidUseCase
import app.ui.input.RegulationsUI
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import eu.quarivia.pay.sdk.model.APCardData
import eu.quarivia.pay.sdk.model.APCustomerFee
import eu.quarivia.pay.sdk.model.APGateway
import eu.quarivia.pay.sdk.model.APPreTransaction
import eu.quarivia.pay.sdk.model.APSdkState
import eu.quarivia.pay.sdk.model.APTransactionData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import usecase.GatewayPayHandler
import java.math.BigDecimal

open class GatewayListViewModel(val savedStateHandle: SavedStateHandle) : ViewModel() {

    /**
     * Each use case is resolved on first access, so a subclass may register the repository in its
     * own init; a failed lookup stores nothing and throws notInitialized.
     */
    internal val customerFeeUseCase: Lazy<GatewayPayHandler> = useCase()
    internal val checkDccUseCase: Lazy<StatusUseCase> = useCase()
    internal val regulationsUseCase: Lazy<VoidUseCase> = useCase()
    internal val firstCurrencyGatewaysUseCase: Lazy<CurrencyGatewayFilter> = useCase()
    internal val proceedTransactionUseCase: Lazy<GatewayPayHandler> = useCase()
    internal val applyCardPaymentTokenUseCase: Lazy<CardTokenAuthorizer> = useCase()
    internal val proceedTransactionWithCardUseCase: Lazy<CardPaymentProcessor> = useCase()

    private val mutableGatewaysState = MutableStateFlow<Operation<List<APGateway>>>(OperationNone())
    open val gateways: StateFlow<Operation<List<APGateway>>> = mutableGatewaysState.asStateFlow()

    internal val mutableSdkState = MutableStateFlow<APSdkState>(APSdkState.APGatewaysLoading)
    open val sdkState: StateFlow<APSdkState> = mutableSdkState.asStateFlow()

    internal val mutableRegulationsState = MutableStateFlow<Operation<RegulationsUI>>(OperationNone())
    open val regulations: StateFlow<Operation<RegulationsUI>> = mutableRegulationsState.asStateFlow()

    internal val mutableCustomerFeeState = MutableStateFlow<Operation<APCustomerFee?>>(OperationNone())
    val customerFeeFlow: StateFlow<Operation<APCustomerFee?>> = mutableCustomerFeeState.asStateFlow()

    internal val mutablePaymentState = MutableStateFlow<Operation<Any?>>(OperationNone())
    val paymentStateFlow: StateFlow<Operation<Any?>> = mutablePaymentState.asStateFlow()

    /** True from ClearFormsAction until the views answer with ResetClearFormsAction. */
    internal val mutableClearForms = MutableStateFlow(false)
    val clearFormsFlow: StateFlow<Boolean> = mutableClearForms.asStateFlow()

    internal val mutableCardDccState = MutableStateFlow<Operation<DccData?>>(OperationNone())
    val cardDccFlow: StateFlow<Operation<DccData?>> = mutableCardDccState.asStateFlow()

    val isProcessing = MutableStateFlow(false)

    /** Gateway loading waits until this is true; the screen sets it through isExternalRedirect. */
    internal val mutableRedirecting = MutableStateFlow(false)
    var isExternalRedirect: Boolean
        get() = mutableRedirecting.value
        set(value) {
            mutableRedirecting.value = value
        }

    /** The reason of the last BLIK pre-transaction that came back with one. */
    var lastMessage: String? by mutableStateOf(null)

    var amount: BigDecimal? = null
    /** The customer's e-mail. */
    var customerEmail: String? = null
    /** The customer's phone. */
    var customerPhone: String? = null
    /** The order id, used as the transaction nonce when valid. */
    var orderId: String? = null

    var onPreTransactionDone: ((APPreTransaction) -> Unit)? = null
    var onPreTransactionError: ((Throwable) -> Unit)? = null
    /** When set, a payment hands its APTransactionData here instead of starting it. */
    var finishBeforePreTransaction: ((APTransactionData) -> Unit)? = null
    var onPaymentStateChange: ((APSdkState) -> Unit)? = null
    var onCancel: ((APPreTransaction) -> Unit)?
        get() = onPreTransactionDone
        set(value) {
            onPreTransactionDone = value
        }

    init {
        loadGateways()
        viewModelScope.launch { StateObserver(this@GatewayListViewModel).observe() }
    }

    open fun loadGateways() {
        launchWithState(mutableGatewaysState, ExpiredTokenHandler(this), LoadGatewaysLambda(this)::invoke)
    }

    fun call(intent: GatewayListIntent) = handleIntent(intent)

    fun setSelectedGatewayId(intent: GatewayListIntent) = handleIntent(intent)

    fun handleIntent(intent: GatewayListIntent) {
        when (intent) {
            is GetGatewaysAction -> loadGateways()
            is BackToListAction -> viewModelScope.launch(block = LoadGatewaysAction(this))
            is OnGroupClickIntent -> viewModelScope.launch { SelectGroupLambda(intent.gateways, this@GatewayListViewModel)() }
            is GetRegulationsAndCustomerFeeIntent ->
                launchWithState(mutableRegulationsState, ExpiredTokenReferenceOne(this), RegulationsLambda(this, intent.gateway)::invoke)
            is ProceedTransaction -> if (!isProcessing.value) {
                launchWithState(mutablePaymentState, ::handlePaymentError) {
                    PaymentStarter(this, intent.gateway, intent.googlePayToken, intent.authorizationCode)()
                }
            }
            is ProceedCardTransaction -> if (intent.dccData == null) {
                launchWithState(mutableCardDccState, ExpiredTokenReferenceTwo(this)) {
                    DccCheckAction(this, intent.cardData, intent.enableAutoPayment, intent.gateway).invoke()
                }
            } else {
                checkDccAndProceed(
                    gateway = intent.gateway,
                    cardData = intent.cardData,
                    dccState = if (intent.currency == intent.dccData.dccCurrency) DccStatus.DCC_SELECTED else DccStatus.DCC_DECLINED,
                    dccData = intent.dccData,
                    enableAutoPayment = intent.enableAutoPayment,
                    currency = intent.currency,
                )
            }
            is ClearFormsAction -> viewModelScope.launch { EmitTrueLambda(this@GatewayListViewModel)() }
            is ResetClearFormsAction -> viewModelScope.launch {
                PaymentFlagReset(this@GatewayListViewModel)()
                EmitEventLambda(this@GatewayListViewModel)()
                RefreshDccStateAction(this@GatewayListViewModel).invoke()
            }
        }
    }

    fun checkDccAndProceed(
        gateway: APGateway,
        cardData: APCardData,
        dccState: DccStatus,
        dccData: DccData?,
        enableAutoPayment: Boolean,
        currency: String,
    ) {
        launchWithState(mutablePaymentState, ::handlePaymentError) {
            TransactionStarter(this, gateway, enableAutoPayment, cardData, dccState, dccData, currency)()
        }
    }

    /**
     * Only PaymentExceptions of type TOKEN_EXPIRED are converted and passed to
     * onPreTransactionError; the host then renews the token with Autopay.updateToken.
     */
    internal fun handleExpiredToken(error: Throwable) {
        if (error is PaymentException) {
            if (error.type == ErrorType.TOKEN_EXPIRED) {
                onPreTransactionError?.invoke(error.toApiError())
            }
        }
    }

    /** A failed payment returns to the group's details and reaches the host's error callback. */
    private fun handlePaymentError(error: Throwable) {
        viewModelScope.launch {
            GatewayDetailsUpdater(this@GatewayListViewModel)()
        }
        onPreTransactionError?.invoke(if (error is PaymentException) error.toApiError() else error)
    }

    private inline fun <reified T> useCase(): Lazy<T> = lazy {
        try {
            CacheRegistry.cache[T::class.java.simpleName] as T
        } catch (e: Exception) {
            throw ServiceErrors.notInitialized(T::class.java)
        }
    }
}

/** The Java-getter forms some pieces call. */
fun GatewayListViewModel.getGateways() = gateways

fun GatewayListViewModel.getSdkState() = sdkState

fun GatewayListViewModel.getRegulations() = regulations
