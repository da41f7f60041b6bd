/*
 * The kinds of failure a PaymentException carries; PaymentException.toApiError maps each onto a
 * public APErrorType. GENERAL_ERROR and INTERNAL_SERVER_ERROR are the names some callers use for
 * RUNTIME_EXCEPTION and SERVER_ERROR.
 */
package app.errors2

enum class ErrorType {
    PARSING_ERROR, EMPTY_TRANSACTION_ERROR, CONNECTION_ERROR, RUNTIME_EXCEPTION, EMPTY_GATEWAYS_ERROR,
    SERVICE_NOT_INITIALIZED, TOKEN_EXPIRED, SERVER_ERROR;

    companion object {
        @JvmField
        val GENERAL_ERROR = RUNTIME_EXCEPTION

        @JvmField
        val INTERNAL_SERVER_ERROR = SERVER_ERROR
    }
}
