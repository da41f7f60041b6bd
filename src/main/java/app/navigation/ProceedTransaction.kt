/*
 * Starts a gateway payment, optionally carrying an authorization code or Google Pay token.
 */
package app.navigation

import eu.quarivia.pay.sdk.model.APGateway

data class ProceedTransaction(
    val gateway: APGateway,
    val authorizationCode: String? = null,
    val googlePayToken: String? = null
) : GatewayListIntent()
