/*
 * Checks one transaction's status through the repository of the StatusUseCase held in
 * CacheRegistry.
 */
package app.payment

import app.cache.CacheRegistry
import app.errors2.ServiceErrors
import app.payment2.StatusUseCase

internal class TransactionStatusCheck(private val transactionId: String) {
    suspend operator fun invoke(): Any? {
        // Resolved anew on each invoke; a missing or mistyped entry throws during the cast, and it
        // is rethrown as ServiceErrors.missingDependency.
        val useCase: StatusUseCase by lazy {
            try {
                CacheRegistry.cache[StatusUseCase::class.java.simpleName] as StatusUseCase
            } catch (e: Exception) {
                throw ServiceErrors.missingDependency(StatusUseCase::class.java)
            }
        }
        return useCase.repository.checkTransactionStatus(transactionId)
    }
}
