/*
 * Resolves ApiRepository from CacheRegistry at construction, so building it before registration
 * throws SERVICE_NOT_INITIALIZED.
 */
package app.payment2

import app.cache.CacheRegistry
import app.errors2.ServiceErrors
import eu.quarivia.pay.sdk.domain.repository.ApiRepository

class CaptureUseCase() {
    val repository = try { CacheRegistry.cache.get("ApiRepository") as ApiRepository } catch (ex: Exception) { throw ServiceErrors.notInitialized(ApiRepository::class.java) }
}
