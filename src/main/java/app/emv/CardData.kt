/*
 * The card details an NFC read gathers: card number, holder name and expiry ("MM/YY"). Each stays
 * empty until the read supplies it.
 */
package app.emv

class CardData {
    var number: String = ""
    var name: String = ""
    var expiry: String = ""
}
