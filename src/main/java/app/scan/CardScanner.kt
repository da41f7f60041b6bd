/*
 * Scans a card with the card recognition that Google Pay offers. start takes the recognition
 * intent Google Pay handed out, onOcrIntent launches a recognition, and ScanResultHandler
 * delivers what it read: the card number and the expiry as MMYY ("" when no expiry was read).
 */
package app.scan

import android.app.Activity
import android.app.PendingIntent
import androidx.compose.runtime.Composable
import ui.googlepay.GooglePayGateway

class CardScanner(activity: Activity) {
    private val gateway = GooglePayGateway(activity)
    private var intent: PendingIntent? = null

    @Composable
    fun ScanResultHandler(onResult: (pan: String, date: String) -> Unit, onComplete: () -> Unit) {
        gateway.InitOcrLauncher(
            { bin, card -> onResult(bin.pan, card?.let { "%02d%02d".format(it.expiryMonth, it.expiryYear % 100) } ?: "") },
            onComplete,
        )
    }

    fun start(intent: PendingIntent) {
        this.intent = intent
    }

    // The intent given to start is the one launched; the form's own is used before start ran.
    fun onOcrIntent(intent: PendingIntent) = gateway.launchOcr(this.intent ?: intent)
}
