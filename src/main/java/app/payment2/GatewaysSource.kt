/*
 * Holds the repository used for gateway lookups; the registry lookup runs only when no repository
 * is passed.
 */
package app.payment2

import app.cache.CacheRegistry
import app.errors2.ServiceErrors
import eu.quarivia.pay.sdk.domain.repository.ApiRepository

class GatewaysSource(val repository: ApiRepository = try { CacheRegistry.cache.get("ApiRepository") as ApiRepository } catch (ex: Exception) { throw ServiceErrors.notInitialized(ApiRepository::class.java) })
