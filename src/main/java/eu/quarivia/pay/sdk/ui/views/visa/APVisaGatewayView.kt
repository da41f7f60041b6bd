/*
 * Exposes the VISA gateway as a classic Android View that can sit in XML layouts or be built from
 * code. Amount, email, phone and order id are kept in Compose MutableState behind plain
 * properties, so assigning one recomposes Content, which passes the current values to GatewayBox.
 * The three callbacks are ordinary fields rather than state, so replacing one does not by itself
 * trigger recomposition; the new lambda is read on the next recomposition.
 */
package eu.quarivia.pay.sdk.ui.views.visa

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

class APVisaGatewayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractComposeView(
    context,
    attrs,
    defStyleAttr
) {
    /**
     * Amount starts at zero and the other values start at null until the host sets them.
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

    /**
     * Defaults to a no-op, so a result that arrives with no callback set is dropped.
     */
    var onPreTransactionDone: ((APPreTransaction) -> Unit) = { }
    var onPreTransactionError: ((Throwable) -> Unit) = { }
    var finishBeforePreTransaction: ((APTransactionData) -> Unit)? = null

    @Composable
    override fun Content() {

        // isInEditMode is the View flag that is true in the layout editor preview. It is passed to
        // GatewayBox together with the same arguments the composable entry point takes.
        GatewayBox(
            amount = amount,
            paymentGroup = APGatewayPaymentGroup.VISA,
            customerEmail = customerEmail,
            customerPhone = customerPhone,
            orderId = orderId,
            onPreTransactionDone = onPreTransactionDone,
            onPreTransactionError = onPreTransactionError,
            finishBeforePreTransaction = finishBeforePreTransaction,
            isInEditMode = isInEditMode
        )
    }
}
