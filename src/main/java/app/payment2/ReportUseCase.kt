/*
 * Looks up ApiRepository in CacheRegistry when constructed; any lookup or cast failure is rethrown
 * as a SERVICE_NOT_INITIALIZED PaymentException.
 */
package app.payment2

import app.cache.CacheRegistry
import app.errors2.ServiceErrors
import eu.quarivia.pay.sdk.domain.repository.ApiRepository

class ReportUseCase() {
    val repository = try {
        CacheRegistry.cache.get("ApiRepository") as ApiRepository
    } catch (ex: Exception) {
        throw ServiceErrors.notInitialized(
            ApiRepository::class.java
        )
    }

}
