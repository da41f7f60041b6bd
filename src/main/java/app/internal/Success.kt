/*
 * Finished Operation that holds its resulting data.
 */
package app.internal

internal data class Success(val data: Any?) : Operation()
