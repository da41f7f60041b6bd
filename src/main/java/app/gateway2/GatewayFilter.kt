/*
 * Rewrites a gateway list only for the DEV environment with devGatewayMode set, reading both
 * global flags on each call. In any other case it returns the receiver itself.
 */
package app.gateway2

import app.cache.AcceptorConfig
import app.service.ApiEnvironment
import app.service.ServiceLocator
import eu.quarivia.pay.sdk.model.APGateway
import eu.quarivia.pay.sdk.model.APGatewayType

/**
 * Adjusts the gateway list for the development environment.
 *
 * Only applies in DEV mode when AcceptorConfig.devGatewayMode == true:
 * the gateway with ID 509 is removed and the gateway with ID 5091 is
 * turned into an APGatewayType.BLIK gateway. Without a gateway 5091
 * the list is returned unchanged.
 */
object GatewayFilter {

    fun List<APGateway>.filterGateways(): List<APGateway> {
        val env = ServiceLocator.service
        if (env != ApiEnvironment.DEV || !AcceptorConfig.devGatewayMode) return this

        // The lookup runs before 509 is filtered out, so a list without 5091 keeps 509 as well:
        // for example, [509, 100] comes back unchanged.
        val gateway5091 = this.firstOrNull { it.gatewayId == 5091L } ?: return this
        val filtered = this.filter { it.gatewayId != 509L }

        return filtered.map { gw ->
            if (gw == gateway5091) {
                // Copies every field except the type.
                APGateway(
                    gw.gatewayId, gw.gatewayName, APGatewayType.BLIK,
                    gw.bankName, gw.iconURL, gw.currencyList
                )
            } else gw
        }
    }
}
