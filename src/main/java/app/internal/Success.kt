/*
 * Finished Operation that holds its resulting data.
 */
package app.internal

internal data class Success<out T>(val data: T) : Operation<T>()
