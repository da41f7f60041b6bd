/*
 * Wraps a failure as a typed exception and converts it to the SDK's APError for callers.
 */
package app.errors2

import eu.quarivia.pay.sdk.model.APError
import eu.quarivia.pay.sdk.model.APErrorType

/**
 * Only the wrapped throwable's message is kept; it is not set as the cause.
 */
class PaymentException(val type: ErrorType, throwable: Throwable) : Throwable(throwable.message) {
    var detail: String? = null

    // The description is appended to the wrapped throwable's message.
    constructor(type: ErrorType, description: ErrorDescription, throwable: Throwable) :
            this(type, Throwable("${throwable.message}: ${description.text}"))

    /**
     * Several internal types collapse to GENERAL_ERROR, and a null message becomes an empty
     * string; for example, ServiceErrors.notInitialized(ApiRepository::class.java) yields
     * GENERAL_ERROR with "Service ApiRepository not initialized".
     */
    fun toApiError(): APError {
        return when (type) {
            ErrorType.PARSING_ERROR -> APError(APErrorType.PARSING_ERROR, message ?: "", detail)
            ErrorType.EMPTY_TRANSACTION_ERROR -> APError(APErrorType.EMPTY_TRANSACTION_ERROR, message ?: "", detail)
            ErrorType.CONNECTION_ERROR -> APError(APErrorType.CONNECTION_ERROR, message ?: "", detail)
            ErrorType.RUNTIME_EXCEPTION,
            ErrorType.EMPTY_GATEWAYS_ERROR,
            ErrorType.SERVICE_NOT_INITIALIZED -> APError(APErrorType.GENERAL_ERROR, message ?: "", detail)
            ErrorType.TOKEN_EXPIRED -> APError(APErrorType.TOKEN_EXPIRED, message ?: "", detail)
            ErrorType.SERVER_ERROR -> APError(APErrorType.INTERNAL_SERVER_ERROR, message ?: "", detail)
        }
    }

    companion object {
        var errorCount = 0

        fun notInitialized(clazz: Class<*>) = ServiceErrors.notInitialized(clazz)
    }
}
