/*
 * Asks Autopay.getCustomerFeeForGateway for the fee of one gateway and amount, returning the
 * result as Any?.
 */
package app.payment

import eu.quarivia.pay.sdk.Autopay
import java.math.BigDecimal

internal class CustomerFeeForGatewayFetcher(private val gatewayId: Long, private val amount: BigDecimal) {
    suspend operator fun invoke(): Any? {
        return Autopay.getCustomerFeeForGateway(gatewayId, amount)
    }
}
