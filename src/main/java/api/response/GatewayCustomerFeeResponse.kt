/*
 * A JSON response carrying the customer fee as a BigDecimal and the receiver name.
 * toCustomerFee turns it into the SDK's APCustomerFee.
 */
package api.response

import com.fasterxml.jackson.annotation.JsonProperty
import eu.quarivia.pay.sdk.model.APCustomerFee
import java.math.BigDecimal

internal data class GatewayCustomerFeeResponse(
    @JsonProperty("customerFee") val customerFee: BigDecimal,
    @JsonProperty("receiverName") val receiverName: String
) {
    fun toCustomerFee(): APCustomerFee = APCustomerFee(customerFee, receiverName)
}
