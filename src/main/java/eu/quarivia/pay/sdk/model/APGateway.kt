/*
 * Describes one payment gateway and derives its payment group from its type.
 */
package eu.quarivia.pay.sdk.model

data class APGateway(
    val gatewayId: Long,
    val gatewayName: String,
    val gatewayType: APGatewayType,
    val bankName: String,
    val iconURL: String,
    val currencyList: List<String>
) {
    /**
     * Computed once at construction; being declared in the body, it is left out of equals,
     * hashCode, copy and toString. Several types share one group, e.g. PBL and FAST_TRANSFER both
     * give BANK_TRANSFER, while types such as INSTALLMENTS or UNDEFINED give null.
     */
    val group: APGatewayPaymentGroup? = when (gatewayType) {
        APGatewayType.BLIK -> APGatewayPaymentGroup.BLIK
        APGatewayType.PBL -> APGatewayPaymentGroup.BANK_TRANSFER
        APGatewayType.FAST_TRANSFER -> APGatewayPaymentGroup.BANK_TRANSFER
        APGatewayType.CARD -> APGatewayPaymentGroup.CARD
        APGatewayType.AUTO_PAYMENT_CARD -> APGatewayPaymentGroup.CARD
        APGatewayType.GOOGLE_PAY -> APGatewayPaymentGroup.GOOGLE_PAY
        APGatewayType.VISA_MOBILE -> APGatewayPaymentGroup.VISA
        else -> null
    }
}
