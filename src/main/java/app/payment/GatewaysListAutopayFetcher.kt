/*
 * Returns the result of Autopay.getGatewaysList() unchanged, typed as Any?.
 */
package app.payment

import eu.quarivia.pay.sdk.Autopay

internal class GatewaysListAutopayFetcher {
    suspend operator fun invoke(): Any? {
        return Autopay.getGatewaysList()
    }
}
