/*
 * Lists the error kinds the SDK reports and turns their text names into enum values. valueFrom
 * returns null for null input, and logs and returns null for any text that is not an exact
 * constant name.
 */
package eu.quarivia.pay.sdk.model

import util.AppLogger

enum class APErrorType {
    INSUFFICIENT_START_AMOUNT, BANK_DISABLED, BLOCK_MULTIPLE_TRANSACTIONS, BLOCK_PAID_TRANSACTIONS,
    OUTDATED_ERROR, INTERNAL_SERVER_ERROR, UNEXPECTED_ERROR, UNEXPECTED_FORMAT_ERROR, ERR_FIELD_NOT_FOUND,
    ERR_BAD_CLIENT_SOURCE, NR_PARAMETERS_ERROR, TRANSACTION_OUTDATED, LINK_VALIDITY_TIME_OUTDATED,
    TRANSACTION_VALIDITY_TIME_OUTDATED, MULTIPLY_TRANSACTION, TRANSACTION_CANCELED, MULTIPLY_PAID_TRANSACTION,
    BANK_TEMPORARY_MAINTENANCE, START_AMOUNT_OUT_OF_RANGE, NON_ACCOUNTED_LIMIT_EXCEEDED, PARSING_ERROR,
    EMPTY_TRANSACTION_ERROR, NOT_CONFIRMED_ERROR, CONNECTION_ERROR, GENERAL_ERROR, TICKET_USED, PAYWAY_NOT_FOUND,
    WRONG_TICKET, TICKET_EXPIRED, TOKEN_EXPIRED;

    companion object {
        fun valueFrom(value: String?): APErrorType? {
            if (value == null) return null
            return try {
                // valueOf is case-sensitive, so "ticket_used" does not match TICKET_USED and ends
                // in the catch below.
                valueOf(value)
            } catch (e: Exception) {
                AppLogger.logErrorWithException("APErrorType", "Missing value $value", e)
                null
            }
        }
    }
}
