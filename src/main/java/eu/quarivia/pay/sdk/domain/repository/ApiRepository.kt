/*
 * Declares the suspending backend calls that the SDK's payment flow uses. These calls list
 * gateways, get fees and regulations, start a payment, poll its status, check DCC for a card and
 * get a card payment token. Lookup calls return nullable results. makePayment,
 * checkTransactionStatus and getCardPaymentToken return non-null values, so any failure there has
 * to come out as an exception.
 */
package eu.quarivia.pay.sdk.domain.repository

import app.checkout.DccState
import app.checkout.DccStatus
import app.checkout.RegulationsList
import eu.quarivia.pay.sdk.model.APCardData
import eu.quarivia.pay.sdk.model.APCustomerFee
import eu.quarivia.pay.sdk.model.APGateway
import eu.quarivia.pay.sdk.model.APPreTransaction
import eu.quarivia.pay.sdk.model.APRecurringAction
import eu.quarivia.pay.sdk.model.APTransactionData
import eu.quarivia.pay.sdk.model.APTransactionStatus
import java.math.BigDecimal

interface ApiRepository {

    suspend fun getGatewaysList(): List<APGateway>?

    suspend fun getCustomerFee(gatewayId: Long, amount: BigDecimal): APCustomerFee?

    suspend fun getRegulations(gatewayId: Long): RegulationsList?

    suspend fun makePayment(transactionData: APTransactionData): APPreTransaction

    @Throws(Exception::class)
    suspend fun checkTransactionStatus(orderId: String): APTransactionStatus

    suspend fun checkDccState(
        amount: BigDecimal,
        cardData: APCardData,
        recurringAction: APRecurringAction?
    ): DccState?

    suspend fun getCardPaymentToken(
        cardData: APCardData,
        dccState: DccStatus,
        dccCurrency: String?,
        dccUuid: String?
    ): String
}
