/*
 * Opens the group of the given gateways, all of one payment group.
 */
package app.navigation

import eu.quarivia.pay.sdk.model.APGateway

data class OnGroupClickIntent(val gateways: List<APGateway>) : GatewayListIntent()
