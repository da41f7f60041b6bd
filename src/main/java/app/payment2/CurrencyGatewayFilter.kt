/*
 * Narrows the repository's gateway list to those supporting the first configured acceptor
 * currency.
 */
package app.payment2

import app.cache.AcceptorConfig
import eu.quarivia.pay.sdk.domain.repository.ApiRepository
import eu.quarivia.pay.sdk.model.APGateway

class CurrencyGatewayFilter(repository: ApiRepository) {
    val gatewaySource = GatewaysSource(repository)
    suspend fun filterByCurrency(): List<APGateway> {
        val gateways = gatewaySource.repository.getGatewaysList().orEmpty()
        // Fetches the list anew on each call and keeps its order; gateways supporting only other
        // configured currencies are dropped.
        return gateways.filter { gateway ->
            gateway.currencyList.contains(AcceptorConfig.currencies().first())
        }
    }
}
