/*
 * Wraps a collector so only true values reach it, while false values are dropped.
 */
package app.navigation

import kotlinx.coroutines.flow.FlowCollector

internal class BooleanFilterCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        if (value) collector.emit(value)
    }
}
