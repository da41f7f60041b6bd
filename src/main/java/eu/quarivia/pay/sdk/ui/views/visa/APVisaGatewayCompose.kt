/*
 * Renders GatewayBox with the payment group fixed to VISA, forwarding the amount, optional
 * customer email, phone and order id, and the pre-transaction callbacks unchanged, so callers get
 * a VISA-only gateway without choosing a group.
 */
package eu.quarivia.pay.sdk.ui.views.visa

import androidx.compose.runtime.Composable
import app.gateway.GatewayBox
import eu.quarivia.pay.sdk.model.APGatewayPaymentGroup
import eu.quarivia.pay.sdk.model.APPreTransaction
import eu.quarivia.pay.sdk.model.APTransactionData
import java.math.BigDecimal

/**
 * Only amount is required; the callbacks default to no-ops and finishBeforePreTransaction defaults
 * to null.
 */
@Composable
fun APVisaGatewayCompose(
    amount : BigDecimal,
    customerEmail: String? = null,
    customerPhone: String? = null,
    orderId: String? = null,
    onPreTransactionDone: (APPreTransaction) -> Unit = {},
    onPreTransactionError: (Throwable) -> Unit = {},
    finishBeforePreTransaction: ((APTransactionData) -> Unit)? = null,
) {
    GatewayBox(
        amount = amount,
        paymentGroup = APGatewayPaymentGroup.VISA,
        customerEmail = customerEmail,
        customerPhone = customerPhone,
        orderId = orderId,
        onPreTransactionDone = onPreTransactionDone,
        onPreTransactionError = onPreTransactionError,
        finishBeforePreTransaction = finishBeforePreTransaction
    )
}
