/*
 * Payment status of one transaction in the XML transaction-status reply; the names match
 * APResult, so APResult.valueFrom converts them.
 */
package api.response

enum class PaymentStatus {
    PENDING, SUCCESS, FAILURE
}
