/*
 * Carries the card holder, card and DCC decision data for a DCC payment as a JSON body. The
 * secondary constructor fills it from SDK card data and a DccStatus, which the companion turns
 * into a DccErrorCode by ordinal. toString masks the card number and CVV for logging.
 */
package app.payment.util

import api.response.DccErrorCode
import app.checkout.DccStatus
import com.fasterxml.jackson.annotation.JsonProperty
import eu.quarivia.pay.sdk.model.APCardData

data class DccPaymentRequest(
    @field:JsonProperty("dccRequestUuid")
    val dccRequestUuid: String?,
    @field:JsonProperty("dccState")
    val dccState: DccErrorCode,
    @field:JsonProperty("dccCurrency")
    val dccCurrency: String,
    @field:JsonProperty("cardNumber")
    val cardNumber: String,
    @field:JsonProperty("firstName")
    val firstName: String,
    @field:JsonProperty("lastName")
    val lastName: String,
    @field:JsonProperty("expirationMonth")
    val expirationMonth: String,
    @field:JsonProperty("expirationYear")
    val expirationYear: String,
    @field:JsonProperty("code")
    val code: String,
) {
    /**
     * Missing first or last names become empty strings and the CVV goes into code. The expiry year
     * is kept whole, so 2027 stays "2027" here, unlike the two-digit form in CheckDccRequest.
     */
    constructor(
        cardData: APCardData,
        dccState: DccStatus,
        dccCurrency: String,
        dccRequestUuid: String?
    ) : this(
        dccRequestUuid = dccRequestUuid,
        dccState = dccErrorCodeOf(dccState),
        dccCurrency = dccCurrency,
        cardNumber = cardData.cardNumber,
        firstName = cardData.firstName ?: "",
        lastName = cardData.lastName ?: "",
        expirationMonth = cardData.expiryMonth.toString(),
        expirationYear = cardData.expiryYear.toString(),
        code = cardData.cvv
    )

    /**
     * Prints only the last four digits of the card number and always replaces the CVV with
     * asterisks.
     */
    override fun toString(): String =
        StringBuilder()
            .append("dccRequestUuid=$dccRequestUuid, ")
            .append("dccState=$dccState, ")
            .append("dccCurrency=$dccCurrency, ")
            .append("cardNumber=**** **** **** ${cardNumber.takeLast(4)}, ")
            .append("firstName=$firstName, ")
            .append("lastName=$lastName, ")
            .append("expirationMonth=$expirationMonth, ")
            .append("expirationYear=$expirationYear, ")
            .append("code=***, ")
            .toString()

    private companion object {
        // Maps by the declaration order of DccStatus
        fun dccErrorCodeOf(dccState: DccStatus): DccErrorCode =
            when (dccState.ordinal) {
                // Reordering or inserting DccStatus constants shifts this mapping; for example,
                // whatever constant sits at ordinal 2 becomes DCC_DECLINED, and any ordinal above
                // 3 throws NoWhenBranchMatchedException.
                0 -> DccErrorCode.DCC_CHECK_FAILED
                1 -> DccErrorCode.DCC_NOT_ELIGIBLE
                2 -> DccErrorCode.DCC_DECLINED
                3 -> DccErrorCode.DCC_SELECTED
                else -> throw NoWhenBranchMatchedException()
            }
    }
}
