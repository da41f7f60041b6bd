/*
 * Outcome of a DCC check for a card. The declaration order is fixed: DccPaymentRequest maps these
 * to DccErrorCode by ordinal.
 */
package app.checkout

enum class DccStatus {
    DCC_CHECK_FAILED, DCC_NOT_ELIGIBLE, DCC_DECLINED, DCC_SELECTED
}
