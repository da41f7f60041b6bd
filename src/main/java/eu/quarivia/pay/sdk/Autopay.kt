/*
 * Exposes the SDK as one static object. init copies an AutopayConfig into the shared
 * AcceptorConfig, empties the gateway and regulations caches and fills CacheRegistry with service
 * objects keyed by name. Every later query looks up the "ApiRepository" entry in that registry and
 * runs through executeWithErrorMapping. init must run first: until it finishes, each query prints
 * a stack trace and returns null without calling the repository. Blocking variants wrap the
 * suspending queries for Java callers.
 */
package eu.quarivia.pay.sdk

import androidx.annotation.FontRes
import androidx.annotation.StringRes
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

import auth.MacAuthorization
import cache.GatewayCache
import cache.RegulationsCache
import app.cache.AcceptorConfig
import app.cache.CacheRegistry
import app.service.ApiEnvironment
import app.service.ServiceLocator
import app.errors2.PaymentException
import app.errors2.ServiceErrors
import app.network.NetworkImageDownloader
import app.permission.ApiRepositoryImpl
import app.payment2.AutoPaymentGatewayFinder
import app.payment2.CardPaymentProcessor
import app.payment2.CardTokenAuthorizer
import app.payment2.CurrencyGatewayFilter
import usecase.GatewayPayHandler
import app.payment2.GatewaysSource
import app.payment2.RefundUseCase
import app.payment2.ReportUseCase
import app.payment2.StatusUseCase
import app.payment2.VoidUseCase
import util.AppLogger

import eu.quarivia.pay.sdk.domain.repository.ApiRepository
import eu.quarivia.pay.sdk.model.APCustomerFee
import eu.quarivia.pay.sdk.model.APEnvironmentType
import eu.quarivia.pay.sdk.model.APError
import eu.quarivia.pay.sdk.model.APErrorType
import eu.quarivia.pay.sdk.model.APGateway
import eu.quarivia.pay.sdk.model.APGatewayPaymentGroup
import eu.quarivia.pay.sdk.model.APPreTransaction
import eu.quarivia.pay.sdk.model.APRegulation
import eu.quarivia.pay.sdk.model.APTransactionData
import eu.quarivia.pay.sdk.model.APTransactionStatus
import eu.quarivia.pay.sdk.model.toApRegulations
import eu.quarivia.pay.sdk.ui.style.AutopayUIStyle

import java.math.BigDecimal

/**
 * Main entry point to Autopay transaction service.
 */
object Autopay {

    /**
     * Steps run in a fixed order: config values first, then caches and registry, then the
     * initialized flag; an exception partway through leaves the flag as it was.
     */
    @JvmStatic
    fun init(config: AutopayConfig) {
        ServiceLocator.service = when (config.environmentType) {
            APEnvironmentType.DEV -> ApiEnvironment.DEV
            APEnvironmentType.PROD -> ApiEnvironment.PROD
        }
        AcceptorConfig.serviceId = config.serviceId
        AcceptorConfig.token = config.token
        // A failure to apply the token is only logged
        try {
            MacAuthorization.applyToken(config.token)
        } catch (e: Throwable) {
            if (AppLogger.enabled.get()) {
                AppLogger.logError("AuthorizationHeader", e.message ?: "", e)
            }
        }
        AcceptorConfig.currencies = config.currencies
        AcceptorConfig.acceptorId = config.acceptorId
        AcceptorConfig.contextPath = config.contextPath
        AcceptorConfig.regulationsFallbackLanguageCode = config.regulationsFallbackLanguageCode
        // The version string is fixed here and not taken from the config.
        AcceptorConfig.version = "4.0"
        AcceptorConfig.merchantCountryCode = config.merchantCountryCode
        AcceptorConfig.googlePayMerchantId = config.googlePayMerchantId
        AcceptorConfig.isProduction = config.environmentType == APEnvironmentType.PROD
        AcceptorConfig.useWebBlik = config.useWebBlik
        // Logging is switched on only here, after the token was applied above, so a token error
        // during init is logged according to the previous logging setting.
        AppLogger.enabled.set(config.enableLogging)

        // Re-running init drops gateway and regulations entries cached under the earlier
        // configuration.
        GatewayCache.entries.clear()
        RegulationsCache.entries.clear()

        // Registry keys are plain strings, such as "ApiRepository" or a class's simple name, and
        // lookups elsewhere must use the same names.
        CacheRegistry.instances["GatewayCache"] = GatewayCache
        CacheRegistry.instances["RegulationsCache"] = RegulationsCache
        CacheRegistry.instances["ApiRepository"] = ApiRepositoryImpl()
        CacheRegistry.instances[GatewaysSource::class.java.simpleName] = GatewaysSource()
        CacheRegistry.instances[GatewayPayHandler::class.java.simpleName] = GatewayPayHandler()
        // The repository is read back after registration because CurrencyGatewayFilter needs it; a
        // failed cast is reported as ServiceErrors.notRegistered instead of a cast exception.
        val apiRepository = try {
            CacheRegistry.instances["ApiRepository"] as ApiRepository
        } catch (e: Exception) {
            throw ServiceErrors.notRegistered(ApiRepository::class.java)
        }
        CacheRegistry.instances[CurrencyGatewayFilter::class.java.simpleName] = CurrencyGatewayFilter(apiRepository)
        CacheRegistry.instances[VoidUseCase::class.java.simpleName] = VoidUseCase()
        CacheRegistry.instances[ReportUseCase::class.java.simpleName] = ReportUseCase()
        CacheRegistry.instances[StatusUseCase::class.java.simpleName] = StatusUseCase()
        CacheRegistry.instances[RefundUseCase::class.java.simpleName] = RefundUseCase()
        CacheRegistry.instances[CardPaymentProcessor::class.java.simpleName] = CardPaymentProcessor()
        CacheRegistry.instances[CardTokenAuthorizer::class.java.simpleName] = CardTokenAuthorizer()
        CacheRegistry.instances[AutoPaymentGatewayFinder::class.java.simpleName] = AutoPaymentGatewayFinder()
        CacheRegistry.instances["ImageDownloader"] = NetworkImageDownloader.instance

        // Set last, so isInitialized reports true only once every registration above has
        // succeeded.
        AcceptorConfig.initialized.set(true)
    }

    @JvmStatic
    fun setUiStyle(style: AutopayUIStyle) {
        // getCurrentUiStyle reads back this same AcceptorConfig value.
        AcceptorConfig.uiStyle.value = style
    }

    @JvmStatic
    fun getCurrentUiStyle(): AutopayUIStyle {
        return AcceptorConfig.uiStyle.value
    }

    @JvmStatic
    fun updateFont(fontFamily: androidx.compose.ui.text.font.FontFamily) {
        AcceptorConfig.updateFont(fontFamily)
    }

    /**
     * Builds a two-weight family: typefaceResId serves W400 text and typefaceBoldResId serves
     * W500, then applies it like the FontFamily overload.
     */
    @JvmStatic
    fun updateFont(@FontRes typefaceResId: Int, @FontRes typefaceBoldResId: Int) {
        val fontFamily = FontFamily(
            Font(typefaceResId, FontWeight.W400),
            Font(typefaceBoldResId, FontWeight.W500)
        )
        AcceptorConfig.updateFont(fontFamily)
    }

    @JvmStatic
    fun updateToken(newToken: String) {
        // Before init the new token is ignored apart from a printed stack trace; after init it
        // replaces the stored token and is reapplied, with failures only logged.
        if (!isInitialized()) return
        AcceptorConfig.token = newToken
        try {
            MacAuthorization.applyToken(newToken)
        } catch (e: Throwable) {
            if (AppLogger.enabled.get()) {
                AppLogger.logError("AuthorizationHeader", e.message ?: "", e)
            }
        }
    }

    @JvmStatic
    fun setRegulationsHidden(hiddenList: Map<APGatewayPaymentGroup, Boolean>) {
        // The given map replaces the whole set, so an empty map clears every entry and groups left
        // out are no longer present.
        AcceptorConfig.hiddenRegulations.clear()
        for ((key, value) in hiddenList) {
            AcceptorConfig.hiddenRegulations[key] = value
        }
    }

    @JvmStatic
    fun setBLIKContentHeader(@StringRes value: Int) {
        // Stores a string resource ID, not text; the bank header setter below works the same way.
        AcceptorConfig.blikContentHeader.value = value
    }

    @JvmStatic
    fun setBankContentHeader(@StringRes value: Int) {
        AcceptorConfig.bankContentHeader.value = value
    }

    // Blocking variants for Java callers
    @JvmStatic
    fun getGatewaysListBlocking(): List<APGateway>? {
        // runBlocking holds the calling thread until the query finishes; null means the SDK was
        // not initialized, and failures are rethrown as mapped by executeWithErrorMapping.
        return kotlinx.coroutines.runBlocking { getGatewaysList() }
    }

    @JvmStatic
    fun getRegulationsForGatewayBlocking(gatewayId: Long): List<APRegulation>? {
        return kotlinx.coroutines.runBlocking { getRegulationsForGateway(gatewayId) }
    }

    @JvmStatic
    fun getCustomerFeeForGatewayBlocking(gatewayId: Long, amount: BigDecimal): APCustomerFee? {
        return kotlinx.coroutines.runBlocking { getCustomerFeeForGateway(gatewayId, amount) }
    }

    @JvmStatic
    fun makeTransactionBlocking(transactionData: APTransactionData): APPreTransaction? {
        return kotlinx.coroutines.runBlocking { makeTransaction(transactionData) }
    }

    @JvmStatic
    fun checkTransactionStatusBlocking(orderId: String): APTransactionStatus? {
        return kotlinx.coroutines.runBlocking { checkTransactionStatus(orderId) }
    }

    // Suspending functions for Kotlin coroutine callers
    private fun isInitialized(): Boolean {
        // Uninitialized use does not throw: the exception is created only to print its stack
        // trace, and callers then return null.
        if (!AcceptorConfig.initialized.get()) {
            IllegalStateException("Autopay SDK not initialized").printStackTrace()
            return false
        }
        return true
    }

    /**
     * A PaymentException is rethrown as its own toApiError() result. Anything else becomes an
     * APError of type GENERAL_ERROR with the original message, or an empty message when there was
     * none. For example, IllegalArgumentException("bad amount") comes out as GENERAL_ERROR with
     * "bad amount".
     */
    suspend fun <T> executeWithErrorMapping(block: suspend () -> T): T {
        return try {
            block()
        } catch (error: Throwable) {
            when (error) {
                is PaymentException -> throw error.toApiError()
                else -> throw APError(APErrorType.GENERAL_ERROR, error.message ?: "")
            }
        }
    }

    /**
     * Once init has run, a missing or wrongly typed "ApiRepository" entry fails the cast inside
     * the block and so surfaces as GENERAL_ERROR.
     */
    suspend fun getGatewaysList(): List<APGateway>? {
        if (!isInitialized()) return null
        return executeWithErrorMapping {
            (CacheRegistry.instances["ApiRepository"] as ApiRepository).getGatewaysList()
        }
    }

    suspend fun getRegulationsForGateway(gatewayId: Long): List<APRegulation>? {
        if (!isInitialized()) return null
        return executeWithErrorMapping {
            (CacheRegistry.instances["ApiRepository"] as ApiRepository).getRegulations(gatewayId)?.toApRegulations()
        }
    }

    /**
     * The amount is passed through unchanged as a BigDecimal, so scale and rounding are left to
     * the repository.
     */
    suspend fun getCustomerFeeForGateway(gatewayId: Long, amount: BigDecimal): APCustomerFee? {
        if (!isInitialized()) return null
        return executeWithErrorMapping {
            (CacheRegistry.instances["ApiRepository"] as ApiRepository).getCustomerFee(gatewayId, amount)
        }
    }

    suspend fun makeTransaction(transactionData: APTransactionData): APPreTransaction? {
        if (!isInitialized()) return null
        return executeWithErrorMapping {
            (CacheRegistry.instances["ApiRepository"] as ApiRepository).makePayment(transactionData)
        }
    }

    /**
     * The order ID goes to the repository without any check here.
     */
    suspend fun checkTransactionStatus(orderId: String): APTransactionStatus? {
        if (!isInitialized()) return null
        return executeWithErrorMapping {
            (CacheRegistry.instances["ApiRepository"] as ApiRepository).checkTransactionStatus(orderId)
        }
    }
}
