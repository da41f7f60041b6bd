/*
 * Asks for the regulations of the given gateway.
 */
package app.navigation

import eu.quarivia.pay.sdk.model.APGateway

data class GetRegulationsIntent(val gateway: APGateway) : GatewayListIntent()
