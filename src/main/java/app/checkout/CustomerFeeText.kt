/*
 * Where a regulation label is placed around the payment form, as the regulations reply names it.
 */
package app.checkout

enum class CustomerFeeText {
    TOP, BOTTOM, MIDDLE
}
