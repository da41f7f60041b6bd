/*
 * Immutable holder that pairs an original amount and currency with a dcc amount and currency, plus
 * rates, margin and identifiers. Only dccTransactionId and dccCode are nullable.
 */
package app.checkout

import java.math.BigDecimal

data class DccData(
    val amount: BigDecimal,
    val currency: String,
    val dccAmount: BigDecimal,
    val dccCurrency: String,
    val dccRate: BigDecimal,
    val dccAcquirerRate: BigDecimal,
    val dccExchangeRateDate: String,
    val dccMarginPercentage: BigDecimal,
    val dccTransactionId: String?,
    val dccExchangeRateSource: String,
    val dccCode: String?,
    val acquirer: String,
    val dccRequestUuid: String
)
