/*
 * Failed Operation that keeps the thrown error and the earlier data.
 */
package app.internal

internal data class Error(
    val error: Throwable,
    val previousData: Any?,
) : Operation()
