/*
 * Holds the access token decoded from configuration. JSON keys are snake_case, and only mac_key
 * may be absent or null.
 */
package auth

import com.fasterxml.jackson.annotation.JsonProperty

data class AccessTokenObject(
    @JsonProperty("access_token")
    val accessToken: String,
    @JsonProperty("token_type")
    val tokenType: String,
    @JsonProperty("mac_key")
    val macKey: String?,
    @JsonProperty("mac_algorithm")
    val macAlgorithm: String,
    @JsonProperty("expires_in")
    val expires: Long
)
