/*
 * Holds the JSON reply to a payment-token request: a status string, plus an optional error code,
 * message and per-field errors, and a data block that carries the token when present.
 * toPaymentToken returns that token.
 */
package api.response

import app.errors2.ErrorType
import app.errors2.PaymentException
import com.fasterxml.jackson.annotation.JsonProperty

data class PaymentTokenResponse(
        @JsonProperty("status")
        val status: String,
        @JsonProperty("errorCode")
        val errorCode: ErrorCode?,
        @JsonProperty("errorMessage")
        val errorMessage: String?,
        @JsonProperty("invalidFields")
        val invalidFields: Map<String, String>?,
        @JsonProperty("data")
        val data: Data?
) {

    data class Data(
            @JsonProperty("paymentToken")
            val paymentToken: String
    )

    /**
     * A reply without data carries no token: its status, error code and message become a
     * GENERAL_ERROR PaymentException.
     */
    fun toPaymentToken(): String = data?.paymentToken
        ?: throw PaymentException(ErrorType.GENERAL_ERROR, Throwable("$status ${errorCode ?: ""} ${errorMessage ?: ""}".trim()))
}
