/*
 * Models the XML pre-transaction reply and converts it into the SDK's APPreTransaction. Every
 * element may be absent, so toPreTransaction replaces missing identifiers and the reason with
 * empty strings. It reduces the two status elements to a single APResult and passes redirectUrl
 * and confirmation through as nullable values.
 */
package api.response

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty
import eu.quarivia.pay.sdk.model.APConfirmation
import eu.quarivia.pay.sdk.model.APPreTransaction
import eu.quarivia.pay.sdk.model.APResult

data class PreTransactionResponse(
        @JacksonXmlProperty(localName = "orderID")
        val orderId: String?,
        @JacksonXmlProperty(localName = "remoteID")
        val remoteId: String?,
        @JacksonXmlProperty(localName = "hash")
        val hash: String?,
        @JacksonXmlProperty(localName = "serviceID")
        val serviceId: String?,
        @JacksonXmlProperty(localName = "messageID")
        val messageId: String?,
        @JacksonXmlProperty(localName = "status")
        val status: ResultStatus?,
        @JacksonXmlProperty(localName = "redirecturl")
        val redirectUrl: String?,
        @JacksonXmlProperty(localName = "reason")
        val reason: String?,
        @JacksonXmlProperty(localName = "paymentStatus")
        val paymentStatus: ResultStatus?,
        @JacksonXmlProperty(localName = "confirmation")
        val confirmation: ConfirmationStatus?
) {

    fun toPreTransaction(): APPreTransaction {

        return APPreTransaction(
                orderId = orderId ?: "",
                remoteId = remoteId ?: "",
                hash = hash ?: "",
                serviceId = serviceId ?: "",
                messageId = messageId ?: "",
                // paymentStatus takes precedence; status is the fallback
                status = (paymentStatus ?: status)?.let {
                    // Only SUCCESS, SUCCESS_MANY and PENDING keep their meaning. RECEIVED and
                    // SYSTEM_ERROR count as FAILURE, and PENDING_CONFIRMED counts as SUCCESS. For
                    // example, an absent paymentStatus with status PENDING gives PENDING, and when
                    // both are absent the elvis default gives FAILURE.
                    when (it) {
                        ResultStatus.SUCCESS -> APResult.SUCCESS
                        ResultStatus.SUCCESS_MANY -> APResult.SUCCESS_MANY
                        ResultStatus.PENDING -> APResult.PENDING
                        ResultStatus.RECEIVED -> APResult.FAILURE
                        ResultStatus.SYSTEM_ERROR -> APResult.FAILURE
                        ResultStatus.PENDING_CONFIRMED -> APResult.SUCCESS
                        ResultStatus.FAILURE -> APResult.FAILURE
                    }
                } ?: APResult.FAILURE,
                redirectUrl = redirectUrl,
                reason = reason ?: "",
                confirmation = when (confirmation) {
                    // A missing confirmation element stays null instead of taking a default, so
                    // callers can tell an absent confirmation apart from NOTCONFIRMED.
                    null -> null
                    ConfirmationStatus.CONFIRMED -> {
                        APConfirmation.CONFIRMED
                    }
                    ConfirmationStatus.NOTCONFIRMED -> {
                        APConfirmation.NOTCONFIRMED
                    }
                }
        )
    }
}
