/*
 * Who the regulations' service model charges: the payer or the merchant.
 */
package app.ui.input

enum class PartyType {
    PAYER,
    MERCHANT
}
