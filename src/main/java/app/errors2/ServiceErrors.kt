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

    // Other names for notInitialized, used where a registry entry is missing or of another type
    fun notRegistered(clazz: Class<*>) = notInitialized(clazz)

    fun missingDependency(clazz: Class<*>) = notInitialized(clazz)
}
