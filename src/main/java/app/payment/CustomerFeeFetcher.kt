/*
 * Gets the customer fee for one gateway and amount from the repository of the CaptureUseCase
 * registered in CacheRegistry.
 */
package app.payment

import app.cache.CacheRegistry
import app.errors2.ServiceErrors
import app.payment2.CaptureUseCase
import java.math.BigDecimal

internal class CustomerFeeFetcher(private val gatewayId: Long, private val amount: BigDecimal) {
    suspend operator fun invoke(): Any? {
        // A new local lazy is made on each invoke, so the cache lookup runs on every call;
        // failures become ServiceErrors.missingDependency.
        val useCase:  CaptureUseCase by lazy {

            try {
                CacheRegistry.cache[CaptureUseCase::class.java.simpleName] as CaptureUseCase
            } catch (e: Exception) {
                throw ServiceErrors.missingDependency(CaptureUseCase::class.java)
            }


        }
        return useCase.repository.getCustomerFee(gatewayId, amount)
    }
}
