/*
 * Turns a deserialized gateway-list JSON payload into the SDK's APGateway models. Jackson fills
 * the Gateway and Currency entries from the gatewayList array. toGateways then maps each entry's
 * free-text type to an APGatewayType, flattens its currencies, and returns the results ordered by
 * GatewayTypeComparator.
 */
package api.response

import com.fasterxml.jackson.annotation.JsonProperty
import eu.quarivia.pay.sdk.model.APGateway
import eu.quarivia.pay.sdk.model.APGatewayType

data class GatewayListResponse(
        @JsonProperty("gatewayList")
        val gatewayList: MutableList<Gateway>
) {
    fun toGateways(): List<APGateway> {
        return gatewayList.map {

            // Matching uses the uppercased type text, so "blik" and "Blik" both become BLIK, and
            // "karta płatnicza" becomes CARD. Any text not listed here, including an empty string,
            // yields UNDEFINED instead of failing the whole list.
            val type = when(it.gatewayType.uppercase()) {
                "KARTA PŁATNICZA" -> APGatewayType.CARD
                "AIS" -> APGatewayType.AIS
                "APPLE PAY" -> APGatewayType.APPLE_PAY
                "BLIK" -> APGatewayType.BLIK
                "GOOGLE PAY" -> APGatewayType.GOOGLE_PAY
                "MASTERPASS" -> APGatewayType.MASTER_PASS
                "OTP" -> APGatewayType.OTP
                "PBL" -> APGatewayType.PBL
                "PIS" -> APGatewayType.PIS
                "PŁATNOŚĆ AUTOMATYCZNA BLIK" -> APGatewayType.AUTO_PAYMENT_BLIK
                "PŁATNOŚĆ AUTOMATYCZNA DCB" -> APGatewayType.AUTO_PAYMENT_DCB
                "PŁATNOŚĆ AUTOMATYCZNA KARTOWA" -> APGatewayType.AUTO_PAYMENT_CARD
                "RATY" -> APGatewayType.INSTALLMENTS
                "SZYBKI PRZELEW" -> APGatewayType.FAST_TRANSFER
                "VISA CHECKOUT" -> APGatewayType.VISA_CHECKOUT
                "VISA MOBILE" -> APGatewayType.VISA_MOBILE
                else -> APGatewayType.UNDEFINED
            }

            APGateway(
                    it.gatewayId,
                    it.gatewayName,
                    type,
                    it.bankName,
                    it.iconURL,
                    it.currencyList.map { it.currency }
            )
        }.sortedWith(GatewayTypeComparator())
    }

    data class Gateway(
            @JsonProperty("gatewayID")
            val gatewayId: Long,
            @JsonProperty("gatewayName")
            val gatewayName: String,
            @JsonProperty("gatewayType")
            val gatewayType: String,
            @JsonProperty("bankName")
            val bankName: String,
            @JsonProperty("iconURL")
            val iconURL: String,
            @JsonProperty("currencyList")
            val currencyList: MutableList<Currency>
    )

    data class Currency(
            @JsonProperty("currency")
            val currency: String
    )
}
