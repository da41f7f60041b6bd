/*
 * Coarse payment groups that APGateway.group maps gateway types onto.
 */
package eu.quarivia.pay.sdk.model

enum class APGatewayPaymentGroup { BLIK, CARD, BANK_TRANSFER, VISA, GOOGLE_PAY }
