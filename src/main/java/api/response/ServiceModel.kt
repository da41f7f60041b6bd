/*
 * Who the regulations reply says the service's regulations bind: the payer or the merchant.
 */
package api.response

enum class ServiceModel {
    PAYER, MERCHANT
}
