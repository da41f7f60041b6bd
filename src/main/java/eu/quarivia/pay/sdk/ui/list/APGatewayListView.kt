/*
 * Exposes a Compose-based gateway selection screen as a classic Android View, so it can be placed
 * in XML layouts or created from View code. Each public property is a thin wrapper over a Compose
 * MutableState, so assigning it from outside causes Content to recompose with the new value.
 * Content forwards the current values and the callback properties to
 * GatewaySelectionHandler.GatewaySelection. The callbacks are plain vars rather than state, so
 * replacing one does not by itself trigger recomposition and is only picked up on the next
 * recomposition.
 */
package eu.quarivia.pay.sdk.ui.list

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.AbstractComposeView
import gatewayselection.GatewaySelectionHandler
import eu.quarivia.pay.sdk.model.APGatewayPaymentGroup
import eu.quarivia.pay.sdk.model.APPreTransaction
import eu.quarivia.pay.sdk.model.APSdkState
import eu.quarivia.pay.sdk.model.APTransactionData
import java.math.BigDecimal

/**
 * The JvmOverloads constructor yields the one-, two- and three-argument forms the View system uses
 * when inflating from XML.
 */
class APGatewayListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr) {

    private val _amount: MutableState<BigDecimal> = mutableStateOf(BigDecimal.ZERO)
    private val _customerEmail: MutableState<String?> = mutableStateOf(null)
    private val _customerPhone: MutableState<String?> = mutableStateOf(null)
    private val _orderId: MutableState<String?> = mutableStateOf(null)
    /**
     * Starts with every APGatewayPaymentGroup entry, so all groups are shown until the caller
     * narrows the list.
     */
    private val _visibleGateways: MutableState<List<APGatewayPaymentGroup>> = mutableStateOf(APGatewayPaymentGroup.entries.toList())
    private val _paymentSummary: MutableState<String?> = mutableStateOf(null)

    var onPaymentStateChange: (APSdkState) -> Unit = {}
    var onPreTransactionDone: (APPreTransaction) -> Unit = {}
    var onPreTransactionError: (Throwable) -> Unit = {}
    var finishBeforePreTransaction: ((APTransactionData) -> Unit)? = null
    var amount: BigDecimal
        get() = _amount.value
        set(value) {
            // Writing the state value schedules recomposition of Content; the same holds for every
            // setter below.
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
    var visibleGateways: List<APGatewayPaymentGroup>
        get() = _visibleGateways.value
        set(value) {
            _visibleGateways.value = value
        }
    var paymentSummary: String?
        get() = _paymentSummary.value
        set(value) {
            _paymentSummary.value = value
        }

    @Composable
    override fun Content() {
        // A null payment summary is passed on as an empty string, and isInEditMode tells the
        // composable whether it is being rendered by the layout preview rather than on a device.
        GatewaySelectionHandler.GatewaySelection(
            amount = _amount.value,
            paymentSummary = _paymentSummary.value ?: "",
            visibleGateways = _visibleGateways.value,
            customerEmail = customerEmail,
            customerPhone = customerPhone,
            orderId = orderId,
            onPaymentStateChange = onPaymentStateChange,
            onPreTransactionDone = onPreTransactionDone,
            onPreTransactionError = onPreTransactionError,
            finishBeforePreTransaction = finishBeforePreTransaction,
            isInEditMode = isInEditMode
        )
    }
}
