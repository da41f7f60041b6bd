/*
 * Hosts the same BLIK GatewayBox inside a classic Android View, so it can be used from XML layouts
 * or view code. Amount, customer details, order id and header live in Compose state, so setting
 * any of them recomposes Content with the new value.
 */
package eu.quarivia.pay.sdk.ui.views.blik

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.AbstractComposeView
import app.gateway.GatewayBox
import eu.quarivia.pay.sdk.model.APGatewayPaymentGroup
import eu.quarivia.pay.sdk.model.APPreTransaction
import eu.quarivia.pay.sdk.model.APTransactionData
import java.math.BigDecimal

class APBlikGatewayView
@JvmOverloads
constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr) {

    // Starts at zero so GatewayBox always gets a non-null amount before a caller sets one.
    private val _amount = mutableStateOf<BigDecimal>(BigDecimal.ZERO)
    var amount: BigDecimal
        get() = _amount.value
        set(value) {
            _amount.value = value
        }

    private val _customerEmail = mutableStateOf<String?>(null)
    var customerEmail
        get() = _customerEmail.value
        set(value) {
            _customerEmail.value = value
        }

    private val _customerPhone = mutableStateOf<String?>(null)
    var customerPhone
        get() = _customerPhone.value
        set(value) {
            _customerPhone.value = value
        }

    private val _orderId = mutableStateOf<String?>(null)
    var orderId
        get() = _orderId.value
        set(value) {
            _orderId.value = value
        }

    private val _contentHeader = mutableStateOf<Int?>(null)
    var contentHeader
            get() = _contentHeader.value
            set(value) {
                _contentHeader.value = value
            }

    // The callbacks are plain fields, not state. Replacing one after composition doesn't itself
    // trigger recomposition, so the new lambda is picked up only when Content next recomposes.
    var onPreTransactionDone: (APPreTransaction) -> Unit = { }

    var onPreTransactionError: (Throwable) -> Unit = { }

    var finishBeforePreTransaction: ((APTransactionData) -> Unit)? = null

    @androidx.compose.runtime.Composable
    override fun Content() {
        // Unlike the composable wrapper, this passes isInEditMode positionally, so GatewayBox
        // knows when it is rendered in the layout editor.
        GatewayBox(
                amount,
                APGatewayPaymentGroup.BLIK,
                customerEmail,
                customerPhone,
                orderId,
                onPreTransactionDone,
                onPreTransactionError,
                finishBeforePreTransaction,
                isInEditMode,
                contentHeader = contentHeader
        )
    }
}
