/*
 * The full card number read by the card recognition.
 */
package ui.googlepay

data class UnmaskedBinData(val pan: String)
