/*
 * A JSON API error body that is also a Throwable, so it can be thrown directly. Its message
 * includes all three fields.
 */
package api.response

import com.fasterxml.jackson.annotation.JsonProperty

internal data class ErrorJsonResponse(
    @JsonProperty("result") val result: String,
    @JsonProperty("errorStatus") val errorStatus: String,
    @JsonProperty("description") val description: String
) : Throwable("API Error. result=$result, errorStatus=$errorStatus, description=$description")
