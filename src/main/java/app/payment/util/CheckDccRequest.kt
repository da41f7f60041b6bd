/*
 * Carries the card, service and amount details for a DCC check as a JSON body, with each property
 * written under the key named in its annotation. The secondary constructor builds it from SDK card
 * data and turns the expiry month and year into strings. toString masks the card number so
 * instances can be logged.
 */
package app.payment.util

import com.fasterxml.jackson.annotation.JsonProperty
import eu.quarivia.pay.sdk.model.APCardData
import eu.quarivia.pay.sdk.model.APRecurringAction
import java.math.BigDecimal

data class CheckDccRequest(
    @field:JsonProperty("cardNumber")
    val cardNumber: String,
    @field:JsonProperty("expirationMonth")
    val expirationMonth: String,
    @field:JsonProperty("expirationYear")
    val expirationYear: String,
    @field:JsonProperty("serviceId")
    val serviceId: String,
    @field:JsonProperty("recurringAction")
    val recurringAction: APRecurringAction?,
    @field:JsonProperty("amount")
    val amount: BigDecimal,
    @field:JsonProperty("currency")
    val currency: String,
) {
    /**
     * The card number is copied as is, and no CVV or holder name is taken from the card data. The
     * year is reduced with mod and then printed without padding, so 2005 becomes "5".
     */
    constructor(
        amount: BigDecimal,
        cardData: APCardData,
        recurringAction: APRecurringAction?,
        serviceId: String,
        currency: String
    ) : this(
        cardNumber = cardData.cardNumber,
        expirationMonth = cardData.expiryMonth.toString(),
        // Year relative to 2000, e.g. 2027 -> "27"
        expirationYear = cardData.expiryYear.mod(2000).toString(),
        serviceId = serviceId,
        recurringAction = recurringAction,
        amount = amount,
        currency = currency
    )

    /**
     * Only the last four characters of the card number are shown, whatever its length.
     */
    override fun toString(): String =
        StringBuilder()
            .append("CheckDccRequest(cardNumber= **** **** **** ${cardNumber.takeLast(4)}, ")
            .append("expirationMonth=$expirationMonth, ")
            .append("expirationYear=$expirationYear, ")
            .append("serviceId=$serviceId, ")
            .append("recurringAction=$recurringAction, ")
            .append("amount=$amount, ")
            .append("currency=")
            .append("$currency)")
            .toString()
}
