/*
 * Holds the JSON fields of a gateway customer fee request. The annotations give the keys
 * capitalised names such as ServiceID, and the amount is kept as a string.
 */
package app.payment.util

import com.fasterxml.jackson.annotation.JsonProperty

data class GatewayCustomerFeeRequest(
    @field:JsonProperty("VersionSDK")
    val versionSDK: String,
    @field:JsonProperty("ServiceID")
    val serviceId: String,
    @field:JsonProperty("MessageID")
    val messageId: String,
    @field:JsonProperty("Currency")
    val currency: String,
    @field:JsonProperty("GatewayID")
    val gatewayId: String,
    @field:JsonProperty("Amount")
    val amount: String,
)
