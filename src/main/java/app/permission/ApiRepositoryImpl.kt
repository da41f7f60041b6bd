/*
 * The backend client behind ApiRepository. Each call builds its request object from the
 * AcceptorConfig values, posts it through ResponseHandler to the environment's base URL plus the
 * context path and the call's path, and converts the reply into the SDK model. JSON calls use
 * HeaderMaps.defaultHeaders; the pre-transaction goes as XML. Gateway lists and regulations are
 * kept in the caches registered in CacheRegistry, so a repeated query is answered without a
 * request until Autopay.init empties them.
 */
package app.permission

import api.response.DccStateResponse
import api.response.GatewayCustomerFeeResponse
import api.response.GatewayListResponse
import api.response.PaymentTokenResponse
import api.response.PreTransactionResponse
import api.response.RegulationsResponse
import api.response.TransactionStatusResponse
import app.cache.AcceptorConfig
import app.cache.CacheRegistry
import app.checkout.DccState
import app.checkout.DccStatus
import app.checkout.RegulationsList
import app.errors2.PaymentException
import app.errors2.ServiceErrors
import app.gateway2.GatewayFilter.filterGateways
import app.network.HeaderMaps
import app.network.ResponseHandler
import app.payment.util.CheckDccRequest
import app.payment.util.DccPaymentRequest
import app.payment.util.GatewayCustomerFeeRequest
import app.payment.util.GatewayListRequest
import app.payment.util.PreTransactionRequest
import app.payment.util.RegulationsRequest
import app.payment.util.TransactionStatusRequest
import app.service.ServiceLocator
import auth.jsonMapper
import auth.xmlMapper
import eu.quarivia.pay.sdk.domain.repository.ApiRepository
import eu.quarivia.pay.sdk.domain.repository.GatewayCache
import eu.quarivia.pay.sdk.domain.repository.RegulationsCache
import eu.quarivia.pay.sdk.model.APCardData
import eu.quarivia.pay.sdk.model.APCustomerFee
import eu.quarivia.pay.sdk.model.APGateway
import eu.quarivia.pay.sdk.model.APPreTransaction
import eu.quarivia.pay.sdk.model.APRecurringAction
import eu.quarivia.pay.sdk.model.APTransactionData
import eu.quarivia.pay.sdk.model.APTransactionStatus
import util.DecimalFormatter
import util.NonceGenerator
import java.math.BigDecimal
import java.util.Locale

/**
 * Both caches are fetched when an instance is built, so it has to be created after CacheRegistry
 * holds them; the calls below that use a cache check it first and store what the server returns.
 */
internal class ApiRepositoryImpl : ApiRepository {
    /**
     * A missing entry makes the cast fail and a wrong type throws ClassCastException; either one
     * is caught and rethrown as notInitialized for the cache type, during construction rather than
     * on the first call.
     */
    private val gatewayCache = try { CacheRegistry.cache["GatewayCache"] as GatewayCache } catch (ex: Exception) { throw ServiceErrors.notInitialized(GatewayCache::class.java) }
    private val regulationsCache = try { CacheRegistry.cache["RegulationsCache"] as RegulationsCache } catch (ex: Exception) { throw ServiceErrors.notInitialized(RegulationsCache::class.java) }

    /**
     * The path is appended unchanged, so "/gateway/list" becomes base URL, then context path, then
     * "/gateway/list"; baseUrl and contextPath are read again at each call rather than stored.
     */
    private fun url(path: String) = ServiceLocator.service.baseUrl + AcceptorConfig.contextPath + path

    /**
     * first() throws NoSuchElementException when no currency is configured; the fee,
     * pre-transaction, DCC and token requests carry only this first currency.
     */
    private fun currency() = AcceptorConfig.currencies.first()

    /**
     * The configured currencies go comma-joined in one field; the server lists the gateways that
     * take them, and the DEV gateway tweak is applied before caching.
     */
    override suspend fun getGatewaysList(): List<APGateway>? {
        // With currencies PLN and EUR both the cache key and the request field are "PLN,EUR"; the
        // same set in another order is a different key.
        val currencies = AcceptorConfig.currencies.joinToString(",")
        // A cache hit returns before a nonce is generated or a request is sent.
        gatewayCache.get(AcceptorConfig.serviceId, currencies)?.let { return it }
        val request = GatewayListRequest(AcceptorConfig.version, AcceptorConfig.serviceId, NonceGenerator.generateAlphanumeric(), currencies)
        val response = ResponseHandler.sendRequest(
            url("/gateway/list"), GatewayListResponse::class.java, jsonMapper.writeValueAsString(request), HeaderMaps.defaultHeaders
        )
        // The filtered list is what gets cached, so a later hit returns it without filtering
        // again.
        return response.toGateways().filterGateways().also { gatewayCache.put(AcceptorConfig.serviceId, currencies, it) }
    }

    override suspend fun getCustomerFee(gatewayId: Long, amount: BigDecimal): APCustomerFee? {
        // Fee replies are not cached, so each call sends a request with a new nonce; the amount is
        // formatted by DecimalFormatter.formatDecimal.
        val request = GatewayCustomerFeeRequest(
            AcceptorConfig.version, AcceptorConfig.serviceId, NonceGenerator.generateAlphanumeric(), currency(),
            gatewayId.toString(), DecimalFormatter.formatDecimal(amount)
        )
        return ResponseHandler.sendRequest(
            url("/gateway/customerFee"), GatewayCustomerFeeResponse::class.java, jsonMapper.writeValueAsString(request), HeaderMaps.defaultHeaders
        ).toCustomerFee()
    }

    /**
     * Asks in the device language first; when the server refuses that language or has no
     * regulations in it, asks again in the configured fallback language.
     */
    override suspend fun getRegulations(gatewayId: Long): RegulationsList? {
        // A device language of "pl" becomes "PL"; the comparison with the fallback below ignores
        // case anyway.
        val language = Locale.getDefault().language.uppercase()
        val fallback = AcceptorConfig.regulationsFallbackLanguageCode
        // When the device language is the fallback, only one request is made, and its errors reach
        // the caller.
        if (language.equals(fallback, ignoreCase = true)) return getRegulations(gatewayId, fallback)
        // Only a PaymentException from the device-language request is swallowed; any other
        // exception still propagates.
        val regulations = try { getRegulations(gatewayId, language) } catch (e: PaymentException) { null }
        // A null or empty list leads to a second lookup in the fallback language, whose errors are
        // not caught here.
        return regulations?.takeIf { it.regulationList.isNotEmpty() } ?: getRegulations(gatewayId, fallback)
    }

    private suspend fun getRegulations(gatewayId: Long, language: String): RegulationsList {
        // Entries are keyed by gateway id, service id and language, so each language is cached
        // separately. An empty device-language list is cached too, so later queries skip that
        // request but still fall back.
        regulationsCache.get(gatewayId.toString(), AcceptorConfig.serviceId, language)?.let { return it }
        val request = RegulationsRequest(AcceptorConfig.version, AcceptorConfig.serviceId, NonceGenerator.generateAlphanumeric(), language, gatewayId.toString())
        val response = ResponseHandler.sendRequest(
            url("/gateway/regulations"), RegulationsResponse::class.java, jsonMapper.writeValueAsString(request), HeaderMaps.defaultHeaders
        )
        return response.toRegulationsList().also { regulationsCache.put(gatewayId.toString(), AcceptorConfig.serviceId, language, it) }
    }

    override suspend fun makePayment(transactionData: APTransactionData): APPreTransaction {
        // Unlike the JSON calls, this body and its reply go through xmlMapper, a Lazy created on
        // first use.
        val request = PreTransactionRequest(transactionData, AcceptorConfig.version, AcceptorConfig.serviceId, currency())
        // Adding the pair to the header map replaces any Content-Type that
        // continueTransactionHeaders already holds.
        return ResponseHandler.sendRequest(
            url("/transaction/pre"), PreTransactionResponse::class.java, xmlMapper.value.writeValueAsString(request),
            HeaderMaps.continueTransactionHeaders + ("Content-Type" to "application/xml"), mapper = xmlMapper.value
        ).toPreTransaction()
    }

    override suspend fun checkTransactionStatus(orderId: String): APTransactionStatus {
        // The status is looked up by order id and service id only; no nonce or version is sent.
        val request = TransactionStatusRequest(orderId, AcceptorConfig.serviceId)
        return ResponseHandler.sendRequest(
            url("/transaction/status"), TransactionStatusResponse::class.java, jsonMapper.writeValueAsString(request),
            HeaderMaps.requestHeaders, mapper = xmlMapper.value
        ).toTransactionStatus()
    }

    override suspend fun checkDccState(amount: BigDecimal, cardData: APCardData, recurringAction: APRecurringAction?): DccState? {
        // The reply is converted with the same cardData, so the DccState relates to the card that
        // was sent.
        val request = CheckDccRequest(amount, cardData, recurringAction, AcceptorConfig.serviceId, currency())
        return ResponseHandler.sendRequest(
            url("/card/dcc"), DccStateResponse::class.java, jsonMapper.writeValueAsString(request), HeaderMaps.defaultHeaders,
            fieldsToMask = setOf("cardNumber")
        ).toDccResult(cardData)
    }

    /**
     * Without a DCC currency the card is charged in the configured currency.
     */
    override suspend fun getCardPaymentToken(cardData: APCardData, dccState: DccStatus, dccCurrency: String?, dccUuid: String?): String {
        // dccUuid is passed on as given, even when null.
        val request = DccPaymentRequest(cardData, dccState, dccCurrency ?: currency(), dccUuid)
        // The card number, code and returned payment token are named in fieldsToMask for
        // ResponseHandler.
        return ResponseHandler.sendRequest(
            url("/card/token"), PaymentTokenResponse::class.java, jsonMapper.writeValueAsString(request), HeaderMaps.defaultHeaders,
            fieldsToMask = setOf("cardNumber", "code", "paymentToken")
        ).toPaymentToken()
    }
}
