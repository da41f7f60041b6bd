/*
 * Maps an XML transaction-status reply onto Kotlin types, with Jackson's XML annotations binding
 * each element name to a camel-case property. The outer record holds identifiers, a hash and an
 * optional list of transactions, each with a PaymentStatus.
 * toTransactionStatus converts it into the SDK's APTransactionStatus.
 */
package api.response

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty
import eu.quarivia.pay.sdk.model.APResult
import eu.quarivia.pay.sdk.model.APTransactionStatus

/**
 * Only hash and serviceId are non-null here, so callers must handle a reply that has no
 * transactions list.
 */
data class TransactionStatusResponse(
    @JacksonXmlProperty(localName = "orderID") val orderId: String?,
    @JacksonXmlProperty(localName = "remoteID") val remoteId: String?,
    @JacksonXmlProperty(localName = "hash") val hash: String,
    @JacksonXmlProperty(localName = "serviceID") val serviceId: String,
    @JacksonXmlProperty(localName = "messageID") val messageId: String?,
    @JacksonXmlProperty(localName = "transactions") val transactions: List<Transaction>?
) {
    /**
     * Per transaction, orderId and remoteId are required, unlike the outer ones, and amount stays
     * a String.
     */
    data class Transaction(
        @JacksonXmlProperty(localName = "orderID") val orderId: String,
        @JacksonXmlProperty(localName = "remoteID") val remoteId: String,
        @JacksonXmlProperty(localName = "amount") val amount: String,
        @JacksonXmlProperty(localName = "currency") val currency: String,
        @JacksonXmlProperty(localName = "gatewayID") val gatewayId: String?,
        @JacksonXmlProperty(localName = "paymentDate") val paymentDate: String?,
        @JacksonXmlProperty(localName = "paymentStatus") val paymentStatus: PaymentStatus,
        @JacksonXmlProperty(localName = "paymentStatusDetails") val paymentStatusDetails: String?
    )

    /**
     * Missing optional texts become empty strings, a missing list an empty one; each payment
     * status is read by name through APResult.valueFrom.
     */
    fun toTransactionStatus(): APTransactionStatus = APTransactionStatus(
        orderId = orderId ?: "",
        remoteId = remoteId ?: "",
        hash = hash,
        serviceId = serviceId,
        messageId = messageId ?: "",
        transactions = transactions.orEmpty().map {
            APTransactionStatus.Transaction(
                it.orderId, it.remoteId, it.amount, it.currency, it.gatewayId, it.paymentDate ?: "",
                APResult.valueFrom(it.paymentStatus.name), it.paymentStatusDetails ?: ""
            )
        }
    )
}
