/*
 * Wraps the bank-transfer GatewayBox in a classic Android View so it can sit in XML layouts or be
 * built from code. Inputs live in Compose state behind plain Kotlin properties. Because of this,
 * setting them after attachment makes Content recompose with the new values.
 */
package eu.quarivia.pay.sdk.ui.views.bank

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.AbstractComposeView
import app.gateway.GatewayBox
import eu.quarivia.pay.sdk.model.APGatewayPaymentGroup
import eu.quarivia.pay.sdk.model.APPreTransaction
import eu.quarivia.pay.sdk.model.APTransactionData
import java.math.BigDecimal

class APBankGatewayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AbstractComposeView(context, attrs, defStyleAttr) {

    /**
     * Amount is zero until set, and Content's reads of it subscribe to changes.
     */
    private val _amount = mutableStateOf(BigDecimal.ZERO)
    private val _customerEmail = mutableStateOf<String?>(null)
    private val _customerPhone = mutableStateOf<String?>(null)
    private val _orderId = mutableStateOf<String?>(null)
    private val _contentHeader = mutableStateOf<Int?>(null)

    /**
     * These are plain vars, not state, so reassigning a callback triggers no recomposition. The
     * new lambda is picked up at the next one.
     */
    var onPreTransactionDone: (APPreTransaction) -> Unit = {}
    var onPreTransactionError: (Throwable) -> Unit = {}
    var finishBeforePreTransaction : ((APTransactionData) -> Unit)? = null

    var amount: BigDecimal
        get() = _amount.value
        set(value) { _amount.value = value }

    var customerEmail: String?
        get() = _customerEmail.value
        set(value) { _customerEmail.value = value }

    var customerPhone: String?
        get() = _customerPhone.value
        set(value) { _customerPhone.value = value }

    var orderId: String?
        get() = _orderId.value
        set(value) { _orderId.value = value }

    var contentHeader: Int?
        get() = _contentHeader.value
        set(value) { _contentHeader.value = value }

    @Composable
    override fun Content() {
        // enableLog receives isInEditMode, so it is true only when the view renders in a layout
        // editor preview.
        GatewayBox(
            amount = amount,
            gateway = APGatewayPaymentGroup.BANK_TRANSFER,
            customerEmail = customerEmail,
            customerPhone = customerPhone,
            orderId = orderId,
            enableLog = this.isInEditMode,
            onPreTransactionDone = onPreTransactionDone,
            onPreTransactionError = onPreTransactionError,
            finishBeforePreTransaction = finishBeforePreTransaction,
            contentHeader = contentHeader
        )
    }
}
