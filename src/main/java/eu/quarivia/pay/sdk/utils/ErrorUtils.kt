/*
 * Maps SDK errors to user-facing text. The ErrorUtils object only forwards to the Throwable
 * extensions below, so callers that do not use extension syntax get the same results. errorString
 * turns each APErrorType into a string resource id for localized display. createMessage builds a
 * plain diagnostic string, and isTokenExpired detects the one error type that signals an expired
 * token.
 */
package eu.quarivia.pay.sdk.utils

import androidx.annotation.StringRes
import eu.quarivia.pay.sdk.R
import eu.quarivia.pay.sdk.model.APError
import eu.quarivia.pay.sdk.model.APErrorType

object ErrorUtils {

    fun createErrorMessage(throwable: Throwable): String? {
        return throwable.createMessage()
    }

    fun isTokenExpired(throwable: Throwable): Boolean {
        return throwable.isTokenExpired()
    }
}

@StringRes
fun APErrorType.errorString() = when (this) {
    APErrorType.INSUFFICIENT_START_AMOUNT -> R.string.error_insufficient_start_amount
    APErrorType.BANK_DISABLED -> R.string.error_bank_disabled
    APErrorType.BLOCK_MULTIPLE_TRANSACTIONS -> R.string.error_block_multiple_transactions
    APErrorType.BLOCK_PAID_TRANSACTIONS -> R.string.error_block_paid_transactions
    APErrorType.OUTDATED_ERROR -> R.string.error_outdated
    APErrorType.INTERNAL_SERVER_ERROR -> R.string.error_internal_server
    APErrorType.UNEXPECTED_ERROR -> R.string.error_unexpected
    APErrorType.UNEXPECTED_FORMAT_ERROR -> R.string.error_unexpected_format
    APErrorType.ERR_FIELD_NOT_FOUND -> R.string.error_err_field_not_found
    APErrorType.ERR_BAD_CLIENT_SOURCE -> R.string.error_err_bad_client_source
    APErrorType.NR_PARAMETERS_ERROR -> R.string.error_nr_parameters
    APErrorType.TRANSACTION_OUTDATED -> R.string.error_transaction_outdated
    APErrorType.LINK_VALIDITY_TIME_OUTDATED -> R.string.error_link_validity_time_outdated
    APErrorType.TRANSACTION_VALIDITY_TIME_OUTDATED -> R.string.error_transaction_validity_time_outdated
    APErrorType.MULTIPLY_TRANSACTION -> R.string.error_multiply_transaction
    APErrorType.TRANSACTION_CANCELED -> R.string.error_transaction_canceled
    APErrorType.MULTIPLY_PAID_TRANSACTION -> R.string.error_multiply_paid_transaction
    APErrorType.BANK_TEMPORARY_MAINTENANCE -> R.string.error_bank_temporary_maintenance
    APErrorType.START_AMOUNT_OUT_OF_RANGE -> R.string.error_start_amount_out_of_range
    APErrorType.NON_ACCOUNTED_LIMIT_EXCEEDED -> R.string.error_non_accounted_limit_exceeded
    APErrorType.PARSING_ERROR -> R.string.error_parsing
    APErrorType.EMPTY_TRANSACTION_ERROR -> R.string.error_empty_transaction
    APErrorType.NOT_CONFIRMED_ERROR -> R.string.error_not_confirmed
    APErrorType.CONNECTION_ERROR -> R.string.error_connection
    APErrorType.GENERAL_ERROR -> R.string.error_general
    APErrorType.TICKET_USED -> R.string.error_ticket_used
    APErrorType.PAYWAY_NOT_FOUND -> R.string.error_payway_not_found
    APErrorType.WRONG_TICKET -> R.string.error_wrong_ticket
    APErrorType.TICKET_EXPIRED -> R.string.error_ticket_expired
    APErrorType.TOKEN_EXPIRED -> R.string.error_token_expired
}

fun Throwable.createMessage(): String? {
    // For an APError the result joins its type, its orderId and its message with spaces. Any other
    // throwable returns its own message unchanged, which may be null.
    return if (this is APError) {
        "$type${orderId?.let { " $it" } ?: ""} $message"
    } else {
        message
    }
}

/**
 * Only the type of this throwable is inspected, never its cause. For example, an APError of type
 * TOKEN_EXPIRED gives true, while any non-APError wrapping it gives false.
 */
fun Throwable.isTokenExpired(): Boolean {
    return if (this is APError) {
        type == APErrorType.TOKEN_EXPIRED
    } else {
        false
    }
}
