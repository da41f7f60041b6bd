package eu.quarivia.pay.sdk.model

import java.math.BigDecimal

/**
 * Reprezentuje produkt z katalogu partnera.
 *
 * @property subAmount                      cena produktu
 * @property params                         parametry produktu
 */
data class APProduct(
    val subAmount: BigDecimal,
    val params: Map<String, String>
)
