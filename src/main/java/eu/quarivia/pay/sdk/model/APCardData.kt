/*
 * Holds card details for a payment; toString masks the CVV and keeps only characters from index 12
 * on, the last four digits of a 16-digit number.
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
        return "APCardData(cardNumber=**** **** **** ${cardNumber.substring(12)}, expiryMonth=$expiryMonth, expiryYear=$expiryYear, cvv=***, firstName=$firstName, lastName=$lastName)"
    }
}
