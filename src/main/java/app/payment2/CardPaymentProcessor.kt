/*
 * Pays by card in two repository calls: it obtains a payment token for the card, DCC status and
 * optional DCC request UUID, then submits the transaction carrying it.
 */
package app.payment2

import app.cache.CacheRegistry
import app.checkout.DccData
import app.checkout.DccStatus
import app.errors2.ServiceErrors
import eu.quarivia.pay.sdk.domain.repository.ApiRepository
import eu.quarivia.pay.sdk.model.APCardData
import eu.quarivia.pay.sdk.model.APTransactionData

class CardPaymentProcessor() {
    val repository = try { CacheRegistry.cache.get("ApiRepository") as ApiRepository } catch (ex: Exception) { throw ServiceErrors.notInitialized(ApiRepository::class.java) }
    suspend fun processCardPayment(transactionData: APTransactionData, cardData: APCardData, status: DccStatus, dcc: DccData?, dccCurrency: String?): APTransactionResponse {
        val paymentToken = repository.getCardPaymentToken(cardData, status, dccCurrency, dcc?.dccRequestUuid)
        val transactionWithToken = transactionData.copy(params = transactionData.params.plus("PaymentToken" to paymentToken))
        // makePayment receives the copy with PaymentToken added, not the caller's original
        // transactionData.
        return repository.makePayment(transactionWithToken)

    }
}
