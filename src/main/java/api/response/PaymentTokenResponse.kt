/*
 * Holds the JSON reply to a payment-token request: a status string, plus an optional error code,
 * message and per-field errors, and a data block that carries the token when present.
 */
package api.response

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
}
