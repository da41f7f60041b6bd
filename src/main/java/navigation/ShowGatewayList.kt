/*
 * The gateway list screen under the names APGatewayListCompose uses: title is the payment summary,
 * subtitle, hint and footer are the customer's e-mail, phone and the order id, in that order.
 */
package navigation

import androidx.compose.runtime.Composable
import eu.quarivia.pay.sdk.model.APGatewayPaymentGroup
import eu.quarivia.pay.sdk.model.APPreTransaction
import eu.quarivia.pay.sdk.model.APSdkState
import eu.quarivia.pay.sdk.model.APTransactionData
import gatewayselection.GatewaySelectionHandler
import java.math.BigDecimal

@Composable
internal fun ShowGatewayList(
    amount: BigDecimal,
    title: String,
    list: List<APGatewayPaymentGroup>?,
    subtitle: String?,
    hint: String?,
    footer: String?,
    onStateChange: ((APSdkState) -> Unit)?,
    onPreTransaction: ((APPreTransaction) -> Unit)?,
    onError: ((Throwable) -> Unit)?,
    onFinishBeforePreTransaction: ((APTransactionData) -> Unit)?,
) = GatewaySelectionHandler.GatewaySelection(
    amount, title, list, subtitle, hint, footer,
    onStateChange, onPreTransaction, onError, onFinishBeforePreTransaction,
)
