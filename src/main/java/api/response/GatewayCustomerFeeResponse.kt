/*
 * A JSON response carrying the customer fee as a BigDecimal and the receiver name.
 */
package api.response

import com.fasterxml.jackson.annotation.JsonProperty
import java.math.BigDecimal

internal data class GatewayCustomerFeeResponse(
    @JsonProperty("customerFee") val customerFee: BigDecimal,
    @JsonProperty("receiverName") val receiverName: String
)
