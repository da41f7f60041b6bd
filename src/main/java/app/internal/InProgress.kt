/*
 * Running Operation that may keep the data from before it started.
 */
package app.internal

internal data class InProgress(val previousData: Any? = null) : Operation()
