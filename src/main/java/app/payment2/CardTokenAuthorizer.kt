/*
 * Adds a card payment token to a transaction without submitting it; the repository comes from
 * CacheRegistry, so construction throws SERVICE_NOT_INITIALIZED until ApiRepository is registered.
 */
package app.payment2

import app.cache.CacheRegistry
import app.checkout.DccData
import app.checkout.DccStatus
import app.errors2.ServiceErrors
import eu.quarivia.pay.sdk.domain.repository.ApiRepository
import eu.quarivia.pay.sdk.model.APCardData
import eu.quarivia.pay.sdk.model.APTransactionData

class CardTokenAuthorizer() {
    val repository = try { CacheRegistry.cache.get("ApiRepository") as ApiRepository } catch (ex: Exception) { throw ServiceErrors.notInitialized(ApiRepository::class.java) }
    suspend fun authorizeCard(transactionData: APTransactionData, cardData: APCardData, status: DccStatus, dcc: DccData?, dccCurrency: String?) : APTransactionData {
        val paymentToken = repository.getCardPaymentToken(cardData, status, dccCurrency, dcc?.dccRequestUuid)
        // Returns a copy, leaving the caller's transactionData as given, with the token under the
        // PaymentToken key.
        return transactionData.copy(params = transactionData.params.plus("PaymentToken" to paymentToken))
    }
}
