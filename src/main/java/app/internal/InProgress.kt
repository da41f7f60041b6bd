/*
 * Running Operation that may keep the data from before it started.
 */
package app.internal

internal data class InProgress<out T>(val previousData: T? = null) : Operation<T>()
