package app.payment

import eu.quarivia.pay.sdk.Autopay
import java.math.BigDecimal

internal class CustomerFeeForGatewayFetcher(private val amountLong: Long, private val amountDecimal: BigDecimal) {
    suspend operator fun invoke(): Any? {
        return Autopay.getCustomerFeeForGateway(amountLong, amountDecimal)
    }
}
