/*
 * Offers composable hooks that accept callbacks for payment authorization results and card scan
 * results; the constructor takes an Activity. Each hook sets up a launcher: requestPayment opens
 * the payment sheet and launchOcr the card recognition, and their answers reach the callbacks
 * given last. getPendingIntent hands out the card-recognition intent once, on the main thread.
 * The service behind them is the Google Pay stand-in (stubs.googlepay.GooglePayStandIn).
 */
package ui.googlepay

import android.app.Activity
import android.app.PendingIntent
import androidx.compose.runtime.Composable
import androidx.core.content.ContextCompat
import stubs.googlepay.GooglePayStandIn

class GooglePayGateway(
    private val activity: Activity,
) {
    private var paymentLauncher: () -> Unit = {}
    private var ocrLauncher: (PendingIntent) -> Unit = {}

    // A cancelled payment sheet calls onCancel; an authorised one passes its token to onSuccess.
    @Composable
    fun InitPaymentLauncher(
        onCancel: () -> Unit = {},
        onSuccess: (PaymentAuthorizationResult?) -> Unit,
    ) {
        paymentLauncher = {
            GooglePayStandIn.paymentToken?.let { onSuccess(PaymentAuthorizationResult(it)) } ?: onCancel()
        }
    }

    // A recognised card goes to onSuccess; onComplete follows every scan, with or without a card.
    @Composable
    fun InitOcrLauncher(
        onSuccess: (UnmaskedBinData, CardListEntry?) -> Unit,
        onComplete: () -> Unit,
    ) {
        ocrLauncher = { _ ->
            GooglePayStandIn.recognizedCard?.let {
                onSuccess(UnmaskedBinData(it.pan), CardListEntry(it.expiryMonth, it.expiryYear))
            }
            onComplete()
        }
    }

    fun requestPayment() = paymentLauncher()

    fun launchOcr(intent: PendingIntent) = ocrLauncher(intent)

    fun getPendingIntent(callback: (PendingIntent) -> Unit) {
        val intent = GooglePayStandIn.recognitionIntent(activity)
        ContextCompat.getMainExecutor(activity).execute { callback(intent) }
    }
}
