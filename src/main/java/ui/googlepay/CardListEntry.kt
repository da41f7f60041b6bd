/*
 * The expiry of a card read by the card recognition; the year has four digits.
 */
package ui.googlepay

data class CardListEntry(val expiryMonth: Int, val expiryYear: Int)
