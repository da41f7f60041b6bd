/*
 * Drives a card-activation screen: it looks up four use cases in CacheRegistry on first use, runs
 * them through launchWithState, and publishes the results in three separate Operation flows, one
 * each for gateway lookup, regulations and card payment. Screen actions come in through
 * handleIntent, which routes them to gateway loading, fetching regulations for a chosen gateway,
 * or card submission. Failures reach the screen only through the onError callback, which the owner
 * must set. Gateway lookup is first requested during construction.
 */
package app.cardactivation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.cache.CacheRegistry
import app.errors2.ErrorType
import app.errors2.PaymentException
import app.errors2.ServiceErrors
import app.internal.Operation
import app.internal.OperationNone
import app.internal.InProgress
import app.internal.launchWithState
import app.navigation.GetGatewaysAction
import app.navigation.GetRegulationsIntent
import app.navigation.ProceedCardTransaction
import app.navigation.GatewayListIntent
import app.payment2.AutoPaymentGatewayFinder
import app.payment2.CardPaymentProcessor
import app.payment2.CardTokenAuthorizer
import app.payment2.VoidUseCase
import app.ui.input.RegulationsUI
import eu.quarivia.pay.sdk.model.APCardData
import eu.quarivia.pay.sdk.model.APGateway
import eu.quarivia.pay.sdk.model.APPreTransaction
import eu.quarivia.pay.sdk.model.APTransactionData
import java.math.BigDecimal
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

open class CardActivationViewModel : ViewModel() {

    /**
     * Each use case is resolved on first access, not at construction; if the lookup throws, lazy
     * stores no value, so the next access tries the registry again.
     */
    private val cardActivationUseCase: AutoPaymentGatewayFinder by lazy { getCardActivationUseCase() }
    internal val getProceedTransactionUseCase: Lazy<CardPaymentProcessor> = lazy { getProceedTransactionUseCase() }
    internal val getApplyPaymentTokenUseCase: Lazy<CardTokenAuthorizer> = lazy { getApplyCardPaymentTokenUseCase() }
    private val regulationsUseCase: VoidUseCase by lazy { getRegulationsUseCase() }


    /**
     * Each action has its own flow, so a regulations load in progress does not block a gateway
     * lookup or a payment, and the reverse; all start as OperationNone.
     */
    private val mutableActivationState = MutableStateFlow<Operation<APGateway>>(OperationNone())
    open val activationState: StateFlow<Operation<APGateway>> = mutableActivationState.asStateFlow()

    private val mutableGatewayState = MutableStateFlow<Operation<RegulationsUI>>(OperationNone())
    open val gatewayState: StateFlow<Operation<RegulationsUI>> = mutableGatewayState.asStateFlow()

    private val mutablePaymentState = MutableStateFlow<Operation<Any?>>(OperationNone())
    val paymentState: StateFlow<Operation<Any?>> = mutablePaymentState.asStateFlow()

    /**
     * This fixed amount of one is sent with every card submission.
     */
    val unitAmount: BigDecimal = BigDecimal.ONE

    /**
     * submitCard ignores calls while this is true, and handlePaymentError sets it back to false
     * after a failure.
     */
    val isProcessing = MutableStateFlow(false)

    init {
        loadActivation()
    }

    open fun loadActivation() {
        // The InProgress check drops repeated requests, for example a GetGatewaysAction sent while
        // the load started by init is still running, so only one lookup runs at a time.
        if (activationState.value !is InProgress) {
            launchWithState(mutableActivationState, ::handleExpiredToken) {
                cardActivationUseCase.findAutoPaymentGateway()
            }
        }
    }

    /** The name GatewayCollector and GatewayListIntentDispatcher call handleIntent by. */
    fun call(intent: GatewayListIntent) = handleIntent(intent)

    fun handleIntent(intent: GatewayListIntent) {
        when (intent) {
            is GetGatewaysAction -> loadActivation()
            is GetRegulationsIntent -> {
                val gateway = intent.gateway
                // The guard covers all gateways at once, so a request for a second gateway while
                // the first is loading is dropped, not queued.
                if (gatewayState.value !is InProgress) {
                    launchWithState(mutableGatewayState, ::handleExpiredToken) {
                        val regulations =
                            regulationsUseCase.repository.getRegulations(gateway.gatewayId)
                        RegulationsUI(regulations!!)
                    }
                }
            }

            is ProceedCardTransaction -> {
                submitCard(intent.cardData)
            }
        }
    }

    var onCardSubmitted: ((APPreTransaction) -> Unit)? = null
    var onError: ((Throwable) -> Unit)? = null
    var onSuccess: ((APTransactionData) -> Unit)? = null
    var token: String? = null

    // Its JVM name must differ from the getter of the lazy property above
    @JvmName("findCardActivationUseCase")
    private fun getCardActivationUseCase(): AutoPaymentGatewayFinder {
        return try {
            // A missing key yields null, and casting null to a non-null type throws, as does an
            // entry of the wrong type; the catch turns either case into notInitialized naming the
            // expected class.
            CacheRegistry.cache[AutoPaymentGatewayFinder::class.java.simpleName] as AutoPaymentGatewayFinder
        } catch (e: Exception) {
            throw ServiceErrors.notInitialized(AutoPaymentGatewayFinder::class.java)
        }
    }

    private fun getProceedTransactionUseCase(): CardPaymentProcessor {
        return try {
            CacheRegistry.cache[CardPaymentProcessor::class.java.simpleName] as CardPaymentProcessor
        } catch (e: Exception) {
            throw ServiceErrors.notInitialized(CardPaymentProcessor::class.java)
        }
    }

    private fun getApplyCardPaymentTokenUseCase(): CardTokenAuthorizer {
        return try {
            CacheRegistry.cache[CardTokenAuthorizer::class.java.simpleName] as CardTokenAuthorizer
        } catch (e: Exception) {
            throw ServiceErrors.notInitialized(CardTokenAuthorizer::class.java)
        }
    }

    // Its JVM name must differ from the getter of the lazy property above
    @JvmName("findRegulationsUseCase")
    private fun getRegulationsUseCase(): VoidUseCase {
        return try {
            CacheRegistry.cache[VoidUseCase::class.java.simpleName] as VoidUseCase
        } catch (e: Exception) {
            throw ServiceErrors.notInitialized(VoidUseCase::class.java)
        }
    }

    fun submitCard(data: APCardData) {
        if (isProcessing.value == false) {
            launchWithState(
                mutablePaymentState,
                ::handlePaymentError
            ) {
                PaymentProcessor(this@CardActivationViewModel, data).process()
            }
        }
    }

    /**
     * Only PaymentExceptions of type TOKEN_EXPIRED are converted and passed to onError; any other
     * error is not forwarded here.
     */
    internal fun handleExpiredToken(error: Throwable) {
        if (error is PaymentException) {
            if (error.type == ErrorType.TOKEN_EXPIRED) {
                onError?.invoke(error.toApiError())
            }
        }
    }

    private fun handlePaymentError(throwable: Throwable) {
        var error = throwable
        // If onError is unset, the error is not reported, but the processing flag is still cleared
        // below.
        onError?.let {
            if (error is PaymentException) {
                error = error.toApiError()
            }
            it.invoke(error)
        }
        // Allow another card submission after a failed one
        viewModelScope.launch {
            ProcessingResetCollector(this@CardActivationViewModel).reset()
        }
    }
}
