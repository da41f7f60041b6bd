/*
 * Writes each payment operation state into the view model's saved state under "paymentStatus" as
 * one of four fixed strings.
 */
package app.navigation

import app.internal.Error
import app.internal.InProgress
import app.internal.Operation
import app.internal.OperationNone
import app.internal.Success
import kotlinx.coroutines.flow.FlowCollector

class PaymentStatusCollector(private val viewModel: GatewayListViewModel) : FlowCollector<Operation<*>> {
    override suspend fun emit(value: Operation<*>) {
        // The when has no else branch, so it compiles only while Operation has exactly these four
        // subtypes.
        viewModel.savedStateHandle["paymentStatus"] = when (value) {
            is Success -> "success"
            is InProgress -> "inProgress"
            is OperationNone -> "idle"
            is Error -> "error"
        }
    }
}
