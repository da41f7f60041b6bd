/*
 * The error codes of the card service's JSON replies (DCC check and payment token); a code the
 * SDK does not know reads as null.
 */
package api.response

enum class DccErrorCode {
    DCC_CHECK_FAILED, DCC_NOT_ELIGIBLE, DCC_DECLINED, DCC_SELECTED
}

// The payment-token reply shares the DCC reply's envelope and its error codes.
typealias ErrorCode = DccErrorCode
