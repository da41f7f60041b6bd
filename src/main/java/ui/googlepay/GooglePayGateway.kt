/*
 * Offers composable hooks that accept callbacks for payment authorization results and card scan
 * results; the constructor takes an Activity, and neither hook ever calls a callback it receives.
 */
package ui.googlepay

import android.app.Activity
import androidx.compose.runtime.Composable

class GooglePayGateway(
    activity: Activity,
) {

    // Does nothing; no payment launcher is set up here.
    @Composable
    fun InitPaymentLauncher(
        onCancel: () -> Unit = {},
        onSuccess: (PaymentAuthorizationResult?) -> Unit,
    ) {
    }

    // Does nothing; no card scan launcher is set up here.
    @Composable
    fun InitOcrLauncher(
        onSuccess: (UnmaskedBinData, CardListEntry?) -> Unit,
        onComplete: () -> Unit,
    ) {
    }
}
