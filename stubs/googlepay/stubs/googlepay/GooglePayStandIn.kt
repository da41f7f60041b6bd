/*
 * Stand-in for Google Pay and its card-recognition (OCR) intent, which are a payment service that
 * is not part of this SDK and is not rebuilt here. GooglePayGateway consults it whenever its
 * payment sheet or its card recognition is launched. It answers unpaid by default: the payment
 * sheet is cancelled and the recognition finds no card. Only tests set a payment token or a
 * recognised card.
 */
package stubs.googlepay

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

object GooglePayStandIn {
    private const val ACTION_RECOGNIZE_CARD = "stubs.googlepay.RECOGNIZE_CARD"

    /** The token a launched payment sheet returns; null means the payer cancelled it. */
    @Volatile
    var paymentToken: String? = null

    /** The card a launched recognition reads; null means no card was recognised. */
    @Volatile
    var recognizedCard: RecognizedCard? = null

    data class RecognizedCard(val pan: String, val expiryMonth: Int, val expiryYear: Int)

    /** The intent that opens the card recognition, as the service hands it out. */
    fun recognitionIntent(context: Context): PendingIntent =
        PendingIntent.getActivity(
            context, 0, Intent(ACTION_RECOGNIZE_CARD).setPackage(context.packageName),
            PendingIntent.FLAG_IMMUTABLE,
        )
}
