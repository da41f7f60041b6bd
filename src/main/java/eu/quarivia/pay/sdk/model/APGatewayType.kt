/*
 * Every gateway type a gateway may have; only some map to a payment group in APGateway.
 */
package eu.quarivia.pay.sdk.model

enum class APGatewayType{
    BLIK, AUTO_PAYMENT_BLIK, PBL, FAST_TRANSFER, CARD, AUTO_PAYMENT_CARD, INSTALLMENTS, PIS,
    AIS, OTP, MASTER_PASS, GOOGLE_PAY, APPLE_PAY, VISA_MOBILE, VISA_CHECKOUT,
    AUTO_PAYMENT_DCB, UNDEFINED
}
