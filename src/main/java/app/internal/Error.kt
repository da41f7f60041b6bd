/*
 * Failed Operation that keeps the thrown error and the earlier data.
 */
package app.internal

internal data class Error<out T>(
    val error: Throwable,
    val previousData: T?,
) : Operation<T>()
