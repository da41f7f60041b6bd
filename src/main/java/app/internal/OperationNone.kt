/*
 * Operation state that carries no data: getValue returns null and renderOperation calls none.
 */
package app.internal

class OperationNone : Operation<Nothing>()
