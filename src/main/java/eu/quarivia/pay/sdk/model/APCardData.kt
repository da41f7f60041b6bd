/*
 * Holds card details for a payment; toString masks the CVV and keeps only the last four characters
 * of the card number.
 */
package eu.quarivia.pay.sdk.model

data class APCardData(
    val cardNumber: String,
    val expiryMonth: Int,
    val expiryYear: Int,
    val cvv: String,
    val firstName: String? = null,
    val lastName: String? = null
){
    override fun toString(): String {
        return "APCardData(cardNumber=**** **** **** ${cardNumber.takeLast(4)}, expiryMonth=$expiryMonth, expiryYear=$expiryYear, cvv=***, firstName=$firstName, lastName=$lastName)"
    }
}
