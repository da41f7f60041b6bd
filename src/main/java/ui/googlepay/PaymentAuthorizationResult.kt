/*
 * What an authorised Google Pay payment hands back: the payment token the gateway pays with.
 */
package ui.googlepay

data class PaymentAuthorizationResult(val token: String)
