/*
 * Hosts a Compose card-activation box inside a classic Android View, so it can be placed in XML
 * layouts or created in code. Callers set callbacks and display settings as plain properties
 * before or after attaching the view. Only orderId, text colour and text size are backed by
 * snapshot state, so assigning them causes Content to recompose and hand the new values to
 * CardActivationBox. The callbacks are plain fields, so replacing one takes effect only at the
 * next recomposition.
 */
package eu.quarivia.pay.sdk.ui.card

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import app.cardactivation.CardActivationBox
import eu.quarivia.pay.sdk.model.APPreTransaction
import eu.quarivia.pay.sdk.model.APTransactionData
import eu.quarivia.pay.sdk.ui.style.APColors
import eu.quarivia.pay.sdk.ui.style.APThemeColor

class APCardActivationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr) {

    var onActivationDone: ((APPreTransaction) -> Unit) = {}
    var onActivationError: ((Throwable) -> Unit) = {}

    /**
     * Null by default, and passed unchanged as onFinishBeforePreTransaction.
     */
    var finishBeforePreTransaction:((APTransactionData) -> Unit)? = null

    // Backed by snapshot state so that changes trigger recomposition
    private val _orderId: MutableState<String?> = mutableStateOf(null)
    /**
     * The getter always reads the snapshot value, so reading orderId inside Content subscribes the
     * composition to later assignments.
     */
    var orderId: String? = _orderId.value
        get() = _orderId.value
        set(value) {
            _orderId.value = value
            field = value
        }

    private val _activationTextColor: MutableState<APThemeColor> = mutableStateOf(
        APThemeColor(
            light = APColors.textLight,
            dark = APColors.textDark
        )
    )
    /**
     * Defaults to the SDK's light and dark text colours until a caller assigns another
     * APThemeColor.
     */
    var activationTextColor: APThemeColor = _activationTextColor.value
        get() = _activationTextColor.value
        set(value) {
            _activationTextColor.value = value
            field = value
        }

    private val _activationTextSize: MutableState<TextUnit> = mutableStateOf(12.sp)
    /**
     * Stored as a TextUnit in sp but exposed as a raw Float: assigning 14f stores 14.sp and reads
     * back 14f, and Content converts it to sp again.
     */
    var activationTextSize: Float
        get() = _activationTextSize.value.value
        set(value) {
            _activationTextSize.value = value.sp
        }

    @Composable
    override fun Content() {
        CardActivationBox(
            onActivationDone = onActivationDone,
            onActivationError = onActivationError,
            onFinishBeforePreTransaction = finishBeforePreTransaction,
            orderId = orderId,
            textColor = activationTextColor,
            textSize = activationTextSize.sp,
            isInEditMode = isInEditMode
        )
    }

}
