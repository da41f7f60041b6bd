/*
 * Picks the auto-payment card gateway for the configured currency, building its filter from the
 * registered ApiRepository at construction.
 */
package app.payment2

import app.cache.CacheRegistry
import app.errors2.ErrorType
import app.errors2.PaymentException
import app.errors2.ServiceErrors
import eu.quarivia.pay.sdk.domain.repository.ApiRepository
import eu.quarivia.pay.sdk.model.APGateway
import eu.quarivia.pay.sdk.model.APGatewayType

class AutoPaymentGatewayFinder() {
    val currencyGateways = CurrencyGatewayFilter(try { CacheRegistry.cache.get("ApiRepository") as ApiRepository } catch (ex: Exception) { throw ServiceErrors.notInitialized(ApiRepository::class.java) })

    suspend fun findAutoPaymentGateway(): APGateway {
        // Takes the first AUTO_PAYMENT_CARD match in list order; none gives EMPTY_GATEWAYS_ERROR,
        // reported by toApiError as GENERAL_ERROR with an empty message.
        return currencyGateways.filterByCurrency().firstOrNull { it.gatewayType == APGatewayType.AUTO_PAYMENT_CARD }
            ?: throw PaymentException(ErrorType.EMPTY_GATEWAYS_ERROR, Throwable(""))
    }
}
