/*
 * Models the state of an asynchronous operation and turns it into UI. getValue and renderOperation
 * branch on the same four subclasses: Error and InProgress carry previousData, Success carries
 * data, and OperationNone carries nothing. renderOperation must run inside a Compose composition.
 * It fills in any defaulted callbacks from OperationDefaults and calls the callback for the current
 * state. The other renderOperation forms and fold name the same three callbacks differently.
 */
package app.internal

import androidx.compose.runtime.Composable

sealed class Operation<out T> {
    /**
     * Returns the latest known data in every state, so callers can keep showing old results while
     * loading or after a failure. Only OperationNone yields null.
     */
    val value: T?
        get() = when (this) {
            is Error -> previousData
            is OperationNone -> null
            is InProgress -> previousData
            is Success -> data
        }

    fun getValueOrNull(): T? = value

    fun dataOrNull(): T? = value

    /**
     * Each callback the caller leaves out is taken from OperationDefaults. loading receives the
     * previous data, which is null for an operation that never had any.
     */
    @Composable
    fun renderOperation(
        success: @Composable (T) -> Unit = OperationDefaults.success,
        loading: @Composable (T?) -> Unit = OperationDefaults.loading,
        error: @Composable (Throwable, T?) -> Unit = OperationDefaults.error,
        none: @Composable () -> Unit = OperationDefaults.none,
    ) {
        when (this) {
            is Error -> error(this.error, previousData)
            is OperationNone -> none()
            is InProgress -> loading(previousData)
            is Success -> success(data)
        }
    }

    @Composable
    fun renderOperation(
        content: @Composable (T) -> Unit,
        inProgress: @Composable (T?) -> Unit,
        error: @Composable (Throwable, T?) -> Unit,
    ) = renderOperation(success = content, loading = inProgress, error = error)

    @JvmName("renderOperationContent")
    @Composable
    fun renderOperation(
        content: @Composable (T) -> Unit,
        preContent: @Composable (T?) -> Unit,
        errorContent: @Composable (Throwable, Any?) -> Unit,
    ) = renderOperation(success = content, loading = preContent, error = errorContent)

    @Composable
    fun fold(
        success: @Composable (T) -> Unit,
        loading: @Composable (T?) -> Unit,
        error: @Composable (Throwable, T?) -> Unit,
    ) = renderOperation(success = success, loading = loading, error = error)

    companion object {
        fun <T> InProgress(previousData: T?): Operation<T> = app.internal.InProgress(previousData)

        fun <T> Success(data: T): Operation<T> = app.internal.Success(data)

        fun <T> Error(error: Throwable, previousData: T?): Operation<T> = app.internal.Error(error, previousData)
    }
}
