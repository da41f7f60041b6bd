/*
 * Holds one product line for XML: its sub-amount as a formatted string and a map of extra
 * parameters.
 */
package app.payment.util

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty

data class ProductRequest(
    @field:JacksonXmlProperty(localName = "subAmount")
    val subAmount: String,
    @field:JacksonXmlProperty(localName = "params")
    val params: Map<String, String>,
)
