/*
 * Asks for the regulations of the given gateway and, when the payer pays the fee, its customer fee.
 */
package app.navigation

import eu.quarivia.pay.sdk.model.APGateway

data class GetRegulationsAndCustomerFeeIntent(val gateway: APGateway) : GatewayListIntent()
