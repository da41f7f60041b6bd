/*
 * Two-state flag telling whether a payment was confirmed or not.
 */
package eu.quarivia.pay.sdk.model

enum class APConfirmation{
    CONFIRMED, NOTCONFIRMED
}
