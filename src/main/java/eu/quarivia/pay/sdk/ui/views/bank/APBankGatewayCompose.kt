/*
 * Exposes the bank-transfer payment gateway as a composable. It passes the caller's amount,
 * contact details, order id, header resource and callbacks unchanged to GatewayBox, with the
 * gateway fixed to BANK_TRANSFER.
 */
package eu.quarivia.pay.sdk.ui.views.bank

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import app.gateway.GatewayBox
import eu.quarivia.pay.sdk.model.APGatewayPaymentGroup
import eu.quarivia.pay.sdk.model.APPreTransaction
import eu.quarivia.pay.sdk.model.APTransactionData
import java.math.BigDecimal

/**
 * The two result callbacks default to empty lambdas but are nullable, so a caller may still pass
 * null. finishBeforePreTransaction stays null unless supplied.
 */
@Composable
fun APBankGatewayCompose(
    amount: BigDecimal,
    customerEmail: String? = null,
    customerPhone: String? = null,
    orderId: String? = null,
    @StringRes contentHeader: Int? = null,
    onPreTransactionDone: ((APPreTransaction) -> Unit)? = {},
    onPreTransactionError: ((Throwable) -> Unit)? = {},
    finishBeforePreTransaction : ((APTransactionData) -> Unit)? = null,
) {

    GatewayBox(
        amount = amount,
        gateway = APGatewayPaymentGroup.BANK_TRANSFER,
        customerEmail = customerEmail,
        customerPhone = customerPhone,
        orderId = orderId,
        onPreTransactionDone = onPreTransactionDone,
        onPreTransactionError = onPreTransactionError,
        finishBeforePreTransaction = finishBeforePreTransaction,
        contentHeader = contentHeader
    )
}
