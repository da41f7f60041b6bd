/*
 * Bundles non-null card data with an optional DccStatus and optional DccData.
 */
package app.checkout

import eu.quarivia.pay.sdk.model.APCardData

data class DccState(
    val state: DccStatus?,
    val data: DccData?,
    val cardData: APCardData
)
