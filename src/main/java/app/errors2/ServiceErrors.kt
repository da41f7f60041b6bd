/*
 * Builds the PaymentException thrown when a required service cannot be resolved.
 */
package app.errors2

object ServiceErrors {
    fun notInitialized(clazz: Class<*>) =
        PaymentException(
            ErrorType.SERVICE_NOT_INITIALIZED,
            Throwable("Service ${clazz.simpleName} not initialized")
        )
}
