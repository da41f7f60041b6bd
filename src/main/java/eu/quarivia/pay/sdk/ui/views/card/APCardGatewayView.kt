/*
 * Hosts the card gateway inside a classic Android View so that XML layouts and view-based screens
 * can embed it. Amount and customer fields are backed by Compose MutableState, so assigning them
 * from View code recomposes Content with the new values. The callback properties are plain vars
 * that are read during each composition. Content passes everything to GatewayBox with the group
 * fixed to CARD.
 */
package eu.quarivia.pay.sdk.ui.views.card

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.AbstractComposeView
import app.gateway.GatewayBox
import eu.quarivia.pay.sdk.model.APGatewayPaymentGroup
import eu.quarivia.pay.sdk.model.APPreTransaction
import eu.quarivia.pay.sdk.model.APTransactionData
import java.math.BigDecimal

class APCardGatewayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AbstractComposeView(context, attrs, defStyleAttr) {

    /**
     * This starts at zero, so the gateway shows an amount of 0 until a caller assigns amount.
     */
    private val _amount: MutableState<BigDecimal> = mutableStateOf(BigDecimal.ZERO)
    var amount: BigDecimal
        get() = _amount.value
        set(value) {
            _amount.value = value
        }

    private val _customerEmail: MutableState<String?> = mutableStateOf(null)
    var customerEmail: String?
        get() = _customerEmail.value
        set(value) {
            _customerEmail.value = value
        }

    private val _customerPhone: MutableState<String?> = mutableStateOf(null)
    var customerPhone: String?
        get() = _customerPhone.value
        set(value) {
            _customerPhone.value = value
        }

    private val _orderId: MutableState<String?> = mutableStateOf(null)
    var orderId: String?
        get() = _orderId.value
        set(value) {
            _orderId.value = value
        }
    /**
     * These are plain fields, not state, so replacing a callback does not trigger recomposition by
     * itself. The new lambda is picked up at the next recomposition.
     */
    var onPreTransactionDone: (APPreTransaction) -> Unit = {}
    var onPreTransactionError: (Throwable) -> Unit = {}
    var finishBeforePreTransaction: ((APTransactionData) -> Unit)? = null

    @Composable
    override fun Content() {
        // This also passes the View's isInEditMode flag, which is true in layout-editor previews.
        // The composable wrapper does not pass this flag.
        GatewayBox(
            amount = amount,
            group = APGatewayPaymentGroup.CARD,
            customerEmail = customerEmail,
            customerPhone = customerPhone,
            orderId = orderId,
            onPreTransactionDone = onPreTransactionDone,
            onPreTransactionError = onPreTransactionError,
            finishBeforePreTransaction = finishBeforePreTransaction,
            isInEditMode = isInEditMode,
        )
    }
}
