/*
 * Pairs a customer fee amount, held as BigDecimal, with the receiver's name.
 */
package eu.quarivia.pay.sdk.model

import java.math.BigDecimal

data class APCustomerFee(
    val customerFee: BigDecimal,
    val receiverName: String
)
