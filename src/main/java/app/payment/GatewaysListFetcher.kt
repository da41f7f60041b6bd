/*
 * Loads the gateways list through the repository of the GatewaysSource registered in CacheRegistry
 * under its simple name.
 */
package app.payment

import app.cache.CacheRegistry
import app.errors2.ServiceErrors
import app.payment2.GatewaysSource

internal class GatewaysListFetcher {
    suspend operator fun invoke(): Any? {


        // Local lazy, so the lookup repeats on each invoke; any exception from it becomes
        // ServiceErrors.missingDependency.
        val useCase: GatewaysSource by lazy {
            try {
                CacheRegistry.cache[GatewaysSource::class.java.simpleName] as GatewaysSource
            } catch (e: Exception) {
                throw ServiceErrors.missingDependency(GatewaysSource::class.java)
            }


        }

        return useCase.repository.getGatewaysList()
    }
}
