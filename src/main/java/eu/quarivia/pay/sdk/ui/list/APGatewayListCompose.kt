/*
 * Offers a composable entry point that shows the list of payment gateways for a given amount by
 * delegating directly to ShowGatewayList. It adds no state or logic of its own beyond choosing
 * defaults. The list defaults to every APGatewayPaymentGroup entry, and most callbacks default to
 * no-op lambdas. Only onFinishBeforePreTransaction defaults to null, so it reaches ShowGatewayList
 * as null unless the caller provides one.
 */
package eu.quarivia.pay.sdk.ui.list

import androidx.compose.runtime.Composable
import eu.quarivia.pay.sdk.model.APGatewayPaymentGroup
import eu.quarivia.pay.sdk.model.APPreTransaction
import eu.quarivia.pay.sdk.model.APSdkState
import eu.quarivia.pay.sdk.model.APTransactionData
import navigation.ShowGatewayList
import java.math.BigDecimal

/**
 * Composable to display the list of available payment gateways.
 *
 * This function wraps the internal ShowGatewayList to provide a clean
 * entry point for SDK users.
 *
 * @param amount The amount to be paid.
 * @param title Optional title for the list.
 * @param list Optional list of payment gateways to display. Defaults to all gateway groups.
 * @param subtitle Optional subtitle for the list.
 * @param hint Optional hint text.
 * @param footer Optional footer text.
 * @param onStateChange Callback for state transitions.
 * @param onPreTransaction Callback for a pre-transaction.
 * @param onError Callback for errors.
 * @param onFinishBeforePreTransaction Callback when the process finishes before a pre-transaction.
 */
@Composable
fun APGatewayListCompose(
    amount: BigDecimal,
    title: String? = null,
    list: List<APGatewayPaymentGroup>? = APGatewayPaymentGroup.entries.toList(),
    subtitle: String? = null,
    hint: String? = null,
    footer: String? = null,
    onStateChange: ((APSdkState) -> Unit)? = { },
    onPreTransaction: ((APPreTransaction) -> Unit)? = { },
    onError: ((Throwable) -> Unit)? = {},
    onFinishBeforePreTransaction: ((APTransactionData) -> Unit)? = null
) {
    // A null title is replaced with an empty string, so ShowGatewayList always receives a non-null
    // title. Subtitle, hint, footer, the list and the callbacks are passed as given, including an
    // explicit null.
    ShowGatewayList(
        amount = amount,
        title = title ?: "",
        list = list,
        subtitle = subtitle,
        hint = hint,
        footer = footer,
        onStateChange = onStateChange,
        onPreTransaction = onPreTransaction,
        onError = onError,
        onFinishBeforePreTransaction = onFinishBeforePreTransaction
    )
}
