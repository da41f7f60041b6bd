/*
 * Holds the deserialized result of a DCC check and turns it into the app's DccState, together with
 * the card data it was made for. Jackson fills the top-level fields and the nested Data offer from
 * JSON. toDccResult then derives a status from the error code and copies the offer into
 * DccDetails.
 */
package api.response

import app.checkout.DccDetails
import app.checkout.DccState
import app.checkout.DccStatus
import com.fasterxml.jackson.annotation.JsonProperty
import eu.quarivia.pay.sdk.model.APCardData
import java.math.BigDecimal

internal data class DccStateResponse(
    @JsonProperty("status") val status: String,
    @JsonProperty("errorCode") val errorCode: DccErrorCode?,
    @JsonProperty("errorMessage") val errorMessage: String?,
    @JsonProperty("invalidFields") val invalidFields: Map<String, String>?,
    @JsonProperty("data") val data: Data?
) {

    data class Data(
        @JsonProperty("amount") val amount: BigDecimal,
        @JsonProperty("currency") val currency: String,
        @JsonProperty("dccAmount") val dccAmount: BigDecimal,
        @JsonProperty("dccCurrency") val dccCurrency: String,
        @JsonProperty("dccRate") val dccRate: BigDecimal,
        @JsonProperty("dccAcquirerRate") val dccAcquirerRate: BigDecimal,
        @JsonProperty("dccExchangeRateDate") val dccExchangeRateDate: String,
        @JsonProperty("dccMarginPercentage") val dccMarginPercentage: BigDecimal,
        @JsonProperty("dccTransactionId") val dccTransactionId: String?,
        @JsonProperty("dccExchangeRateSource") val dccExchangeRateSource: String,
        @JsonProperty("dccCode") val dccCode: String?,
        @JsonProperty("acquirer") val acquirer: String,
        @JsonProperty("dccRequestUuid") val dccRequestUuid: String
    )

    fun toDccResult(cardData: APCardData): DccState {
        /**
         * A status is set only when data is absent and errorCode is present. For example,
         * data=null with errorCode=DCC_DECLINED yields DCC_DECLINED and null dccData. Any response
         * carrying data yields a null status, whatever its errorCode.
         */
        val dccStatus = when {
            data != null || errorCode == null -> null
            else -> when(errorCode) {
                DccErrorCode.DCC_CHECK_FAILED -> DccStatus.DCC_CHECK_FAILED
                DccErrorCode.DCC_NOT_ELIGIBLE -> DccStatus.DCC_NOT_ELIGIBLE
                DccErrorCode.DCC_DECLINED -> DccStatus.DCC_DECLINED
                DccErrorCode.DCC_SELECTED -> DccStatus.DCC_SELECTED
            }
        }

        return DccState(
            state = dccStatus,
            data = data?.let {
                // Arguments are positional and must follow the DccDetails constructor order. Many
                // neighbours share a type (BigDecimal amounts and rates, String currencies and
                // ids), so a reorder would compile and silently swap values.
                DccDetails(
                    it.amount,
                    it.currency,
                    it.dccAmount,
                    it.dccCurrency,
                    it.dccRate,
                    it.dccAcquirerRate,
                    it.dccExchangeRateDate,
                    it.dccMarginPercentage,
                    it.dccTransactionId,
                    it.dccExchangeRateSource,
                    it.dccCode,
                    it.acquirer,
                    it.dccRequestUuid
                )
            },
            cardData = cardData
        )
    }
}
