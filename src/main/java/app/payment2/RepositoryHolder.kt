/*
 * Reads the permission repository from the shared cache; any failure to find or cast it becomes a
 * not-initialized error.
 */
package app.payment2

import app.cache.CacheRegistry
import app.errors2.ServiceErrors
import eu.quarivia.pay.sdk.domain.repository.PermissionRepository

internal class RepositoryHolder {
	val repository = try {
		CacheRegistry.cache[PermissionRepository::class.java.simpleName] as PermissionRepository
	}  catch (e: Exception) {
		throw ServiceErrors.notInitialized(PermissionRepository::class.java)
	}
}
