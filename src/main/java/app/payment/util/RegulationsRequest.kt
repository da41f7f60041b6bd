/*
 * Carries the VersionSDK, ServiceID, MessageID, Language and GatewayID fields of a regulations
 * request, serialized by Jackson under those JSON names.
 */
package app.payment.util

import com.fasterxml.jackson.annotation.JsonProperty

data class RegulationsRequest(
    @field:JsonProperty("VersionSDK") val versionSDK: String,
    @field:JsonProperty("ServiceID") val serviceId: String,
    @field:JsonProperty("MessageID") val messageId: String,
    @field:JsonProperty("Language") val language: String,
    @field:JsonProperty("GatewayID") val gatewayId: String
)
