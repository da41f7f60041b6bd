/*
 * Wraps CardActivationBox as a composable, passing every argument straight through and adding only
 * defaults.
 */
package eu.quarivia.pay.sdk.ui.card

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import app.cardactivation.CardActivationBox
import eu.quarivia.pay.sdk.model.APPreTransaction
import eu.quarivia.pay.sdk.model.APTransactionData
import eu.quarivia.pay.sdk.ui.style.APColors
import eu.quarivia.pay.sdk.ui.style.APThemeColor

/**
 * Only onActivationDone is required: errors go to an empty handler by default, transaction data
 * goes nowhere, and the color is built from APColors.textLight and textDark.
 */
@Composable
fun APCardActivationCompose(
    onActivationDone: (APPreTransaction) -> Unit,
    onError: ((Throwable) -> Unit)? = {},
    onTransactionData: ((APTransactionData) -> Unit)? = null,
    text: String? = null,
    color: APThemeColor? = APThemeColor(APColors.textLight,APColors.textDark),
    textSize: TextUnit = 12.sp
) {
    // The color parameter is handed over under the name textColor.
    CardActivationBox(onActivationDone = onActivationDone, onError = onError,
        onTransactionData = onTransactionData, text = text, textColor = color, textSize = textSize)
}
