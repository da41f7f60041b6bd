/*
 * The SDK's own payment page. A pre-transaction that comes back with a redirectUrl, while the
 * screen redirects (isExternalRedirect), keeps the payment state in progress with a
 * PaymentPageRequest until its page ends; the gateway content shows that page in an APWebView
 * filling the space. The page's finish call completes the request with the pre-transaction carrying
 * the status the page reported (its own status when the page reports none); an error the page
 * reports, or the load timeout, fails it with the APError.
 */
package eu.quarivia.pay.sdk.ui.webview

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import app.internal.Operation
import eu.quarivia.pay.sdk.model.APPreTransaction
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.MutableStateFlow

internal class PaymentPageRequest(val preTransaction: APPreTransaction) {
    val outcome = CompletableDeferred<APPreTransaction>()
}

/**
 * Returns the pre-transaction at once when there is no page to show; otherwise publishes the page
 * as this payment state's in-progress data and suspends until the page ends the payment.
 */
internal suspend fun MutableStateFlow<Operation<Any?>>.awaitPaymentPage(
    redirect: Boolean,
    preTransaction: APPreTransaction,
): APPreTransaction {
    if (!redirect || preTransaction.redirectUrl == null) return preTransaction
    val request = PaymentPageRequest(preTransaction)
    value = Operation.InProgress(request)
    return request.outcome.await()
}

@Composable
internal fun PaymentPage(request: PaymentPageRequest) {
    AndroidView(
        factory = { context ->
            APWebView(context).apply {
                val preTransaction = request.preTransaction
                loadUrl(
                    preTransaction.redirectUrl.orEmpty(),
                    { result -> request.outcome.complete(preTransaction.copy(status = result ?: preTransaction.status)) },
                    {},
                    { error -> request.outcome.completeExceptionally(error) }
                )
            }
        },
        modifier = Modifier.fillMaxSize()
    )
}
