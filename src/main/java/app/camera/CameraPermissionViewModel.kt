/*
 * Holds a camera permission Outcome in a StateFlow for observers, and lazily resolves a
 * RepositoryHolder from CacheRegistry by its class's simple name.
 */
package app.camera

import androidx.lifecycle.ViewModel
import app.cache.CacheRegistry
import app.checkout.Outcome
import app.errors2.ServiceErrors
import app.payment2.RepositoryHolder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class CameraPermissionViewModel : ViewModel() {
    /**
     * Resolved on first access to repositoryHolder, so a missing dependency throws then, not at
     * construction.
     */
    private val useCase: RepositoryHolder by lazy { provideUseCase() }
    val repositoryHolder: RepositoryHolder get() = useCase
    /**
     * Public and mutable so other code can post an Outcome; it starts null.
     */
    val resultFlow = MutableStateFlow<Outcome?>(null)
    val result: StateFlow<Outcome?> = resultFlow.asStateFlow()

    private fun provideUseCase(): RepositoryHolder {
        return try {
            CacheRegistry.cache[RepositoryHolder::class.java.simpleName] as RepositoryHolder
        } catch (e: Exception) {
            throw ServiceErrors.missingDependency(RepositoryHolder::class.java)
        }
    }
}
