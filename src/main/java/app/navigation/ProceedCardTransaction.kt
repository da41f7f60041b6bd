/*
 * Holds the gateway, card, currency, optional DCC data and auto-payment flag used to start a card
 * payment.
 */
package app.navigation

import app.checkout.DccData
import eu.quarivia.pay.sdk.model.APCardData
import eu.quarivia.pay.sdk.model.APGateway

data class ProceedCardTransaction(
    val gateway: APGateway,
    val cardData: APCardData,
    val currency: String,
    val dccData: DccData?,
    val enableAutoPayment: Boolean,
) : GatewayListIntent()
