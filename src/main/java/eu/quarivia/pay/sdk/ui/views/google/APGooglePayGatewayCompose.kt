/*
 * Exposes Google Pay as a composable payment entry point. It passes the caller's amount, optional
 * contact and order details, and callbacks unchanged to GatewayBox, with the payment group fixed
 * to GOOGLE_PAY so callers cannot pick another method.
 */
package eu.quarivia.pay.sdk.ui.views.google

import androidx.compose.runtime.Composable
import app.gateway.GatewayBox
import eu.quarivia.pay.sdk.model.APGatewayPaymentGroup
import eu.quarivia.pay.sdk.model.APPreTransaction
import eu.quarivia.pay.sdk.model.APTransactionData
import java.math.BigDecimal

@Composable
fun APGooglePayGatewayCompose(
    amount: BigDecimal,
    email: String? = null,
    phone: String? = null,
    orderId: String? = null,
    onPreTransactionDone: ((APPreTransaction) -> Unit)? = { },
    onPreTransactionError: ((Throwable) -> Unit)? = { },
    finishBeforePreTransaction: ((APTransactionData) -> Unit)? = null,
) {
    // The two pre-transaction callbacks default to no-op lambdas, while finishBeforePreTransaction
    // stays null unless the caller supplies it.
    GatewayBox(
        amount = amount,
        method = APGatewayPaymentGroup.GOOGLE_PAY,
        email = email,
        phone = phone,
        orderId = orderId,
        onPreTransactionDone = onPreTransactionDone,
        onPreTransactionError = onPreTransactionError,
        finishBeforePreTransaction = finishBeforePreTransaction,
    )
}
