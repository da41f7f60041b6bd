/*
 * An XML API error body that extends Throwable so it can be thrown as-is. Its message lists the
 * status code, name and description.
 */
package api.response

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty

internal data class ErrorXmlResponse(
    @JacksonXmlProperty(localName = "statusCode") val statusCode: String,
    @JacksonXmlProperty(localName = "name") val name: String,
    @JacksonXmlProperty(localName = "description") val description: String
) : Throwable("API Error. statusCode=$statusCode, name=$name, description=$description")
