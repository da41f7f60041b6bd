/*
 * Holds the JSON fields of a gateway list request, where currencies is a single string rather than
 * a list.
 */
package app.payment.util

import com.fasterxml.jackson.annotation.JsonProperty

data class GatewayListRequest(
    @field:JsonProperty("VersionSDK")
    val versionSDK: String,
    @field:JsonProperty("ServiceID")
    val serviceId: String,
    @field:JsonProperty("MessageID")
    val messageId: String,
    @field:JsonProperty("Currencies")
    val currencies: String,
)
