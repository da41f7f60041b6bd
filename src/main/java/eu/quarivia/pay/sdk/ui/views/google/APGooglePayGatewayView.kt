/*
 * Hosts the same GOOGLE_PAY GatewayBox inside a classic Android View, so XML layouts and view code
 * can use it. Amount, email, phone and order id are kept in Compose MutableState, so setting one
 * of them recomposes Content with the new value. The callback properties are plain vars, so
 * changing only a callback does not trigger recomposition; the new value is read the next time
 * Content composes.
 */
package eu.quarivia.pay.sdk.ui.views.google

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

class APGooglePayGatewayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AbstractComposeView(context, attrs, defStyleAttr) {

    /**
     * The amount stays at zero until the host sets it.
     */
    private val _amount: MutableState<BigDecimal> = mutableStateOf(BigDecimal.ZERO)
    private val _customerEmail: MutableState<String?> = mutableStateOf(null)
    private val _customerPhone: MutableState<String?> = mutableStateOf(null)
    private val _orderId: MutableState<String?> = mutableStateOf(null)

    var amount: BigDecimal
        get() = _amount.value
        set(value) {
            _amount.value = value
        }

    var customerEmail: String?
        get() = _customerEmail.value
        set(value) {
            _customerEmail.value = value
        }

    var customerPhone: String?
        get() = _customerPhone.value
        set(value) {
            _customerPhone.value = value
        }

    var orderId: String?
        get() = _orderId.value
        set(value) {
            _orderId.value = value
        }

    var onPreTransactionDone: (APPreTransaction) -> Unit = {}

    var onPreTransactionError: (Throwable) -> Unit = {}

    /**
     * Null by default, unlike the two no-op callbacks above.
     */
    var finishBeforePreTransaction: ((APTransactionData) -> Unit)? = null

    @Composable
    override fun Content() {
        // isInEditMode is true when the layout editor renders the view, and it reaches GatewayBox
        // as isPreview.
        GatewayBox(
            amount = amount,
            email = customerEmail,
            phone = customerPhone,
            orderId = orderId,
            method = APGatewayPaymentGroup.GOOGLE_PAY,
            onPreTransactionDone = onPreTransactionDone,
            onPreTransactionError = onPreTransactionError,
            finishBeforePreTransaction = finishBeforePreTransaction,
            isPreview = isInEditMode,
        )
    }
}
