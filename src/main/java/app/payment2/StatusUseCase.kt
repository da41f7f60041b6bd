/*
 * Takes ApiRepository from CacheRegistry when built; any lookup or cast failure becomes a
 * SERVICE_NOT_INITIALIZED PaymentException.
 */
package app.payment2

import app.cache.CacheRegistry
import app.errors2.ServiceErrors
import eu.quarivia.pay.sdk.domain.repository.ApiRepository

class StatusUseCase() {
    val repository = try { CacheRegistry.cache.get("ApiRepository") as ApiRepository } catch (ex: Exception) { throw ServiceErrors.notInitialized(ApiRepository::class.java) }
}
