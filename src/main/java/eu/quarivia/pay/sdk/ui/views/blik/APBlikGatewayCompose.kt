/*
 * Shows the shared GatewayBox with the payment group fixed to BLIK, passing the amount, optional
 * customer and order details, header string resource and callbacks straight through.
 */
package eu.quarivia.pay.sdk.ui.views.blik

import androidx.annotation.StringRes
import app.gateway.GatewayBox
import eu.quarivia.pay.sdk.model.APGatewayPaymentGroup
import eu.quarivia.pay.sdk.model.APPreTransaction
import eu.quarivia.pay.sdk.model.APTransactionData
import java.math.BigDecimal

@androidx.compose.runtime.Composable
fun APBlikGatewayCompose(
        amount: BigDecimal,
        customerEmail: String? = null,
        customerPhone: String? = null,
        orderId: String? = null,
        @StringRes contentHeader: Int? = null,
        onPreTransactionDone: ((APPreTransaction) -> Unit)? = { },
        onPreTransactionError: ((Throwable) -> Unit)? = { },
        finishBeforePreTransaction: ((APTransactionData) -> Unit)? = null
) {
    // The first eight arguments go by position in GatewayBox's parameter order, so reordering them
    // would mismatch. contentHeader is named because a parameter this function doesn't supply sits
    // before it.
    GatewayBox(
            amount,
            APGatewayPaymentGroup.BLIK,
            customerEmail,
            customerPhone,
            orderId,
            onPreTransactionDone,
            onPreTransactionError,
            finishBeforePreTransaction,
            contentHeader = contentHeader
    )
}
