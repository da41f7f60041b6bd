/*
 * Status values of the XML pre-transaction reply (status and paymentStatus elements).
 */
package api.response

enum class ResultStatus {
    SUCCESS, SUCCESS_MANY, PENDING, RECEIVED, SYSTEM_ERROR, PENDING_CONFIRMED, FAILURE
}
