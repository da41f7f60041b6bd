/*
 * Shows the card payment gateway as a composable by passing every argument to GatewayBox, with the
 * payment group always fixed to CARD.
 */
package eu.quarivia.pay.sdk.ui.views.card

import androidx.compose.runtime.Composable
import app.gateway.GatewayBox
import eu.quarivia.pay.sdk.model.APGatewayPaymentGroup
import eu.quarivia.pay.sdk.model.APPreTransaction
import eu.quarivia.pay.sdk.model.APTransactionData
import java.math.BigDecimal

@Composable
fun APCardGatewayCompose(
    amount: BigDecimal,
    customerEmail: String? = null,
    customerPhone: String? = null,
    orderId: String? = null,
    onPreTransactionDone: (APPreTransaction) -> Unit = {},
    onPreTransactionError: (Throwable) -> Unit = {},
    finishBeforePreTransaction: ((APTransactionData) -> Unit)? = null,
) {
    // The callbacks default to no-ops and finishBeforePreTransaction defaults to null, so a caller
    // that passes only amount gets no notifications. isInEditMode is not passed, so GatewayBox
    // uses its own default.
    GatewayBox(
        amount = amount,
        group = APGatewayPaymentGroup.CARD,
        customerEmail = customerEmail,
        customerPhone = customerPhone,
        orderId = orderId,
        onPreTransactionDone = onPreTransactionDone,
        onPreTransactionError = onPreTransactionError,
        finishBeforePreTransaction = finishBeforePreTransaction,
    )
}
