/*
 * The BLIK view of GatewayBox: a field for the six-digit BLIK code inside the single-gateway
 * PaymentForm, whose pay button shows the amount. Pay sends ProceedTransaction with the code as
 * the authorization code; an empty or shorter code shows its error under the field and sends
 * nothing. The reason of the last BLIK pre-transaction that came back with one (lastMessage) shows
 * under the field as well. After a successful payment ConditionalEventHandler empties the field
 * and passes the clear-forms action on to the view model.
 */
package app.events

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import app.cache.AcceptorConfig
import app.gateway.single.GatewaySingleView
import app.internal.Operation
import app.internal.getUiStyle
import app.navigation.GatewayListIntent
import app.navigation.ProceedTransaction
import app.payment.util.formatDecimal
import app.ui.input.RegulationsUI
import eu.quarivia.pay.sdk.R
import eu.quarivia.pay.sdk.model.APCustomerFee
import eu.quarivia.pay.sdk.model.APGateway
import java.math.BigDecimal

object GatewayFormView {

    private const val BLIK_CODE_LENGTH = 6

    @Composable
    fun Content(
        single: Boolean,
        gateway: APGateway,
        regulations: Operation<RegulationsUI>,
        gatewayFee: Operation<APCustomerFee?>,
        paymentState: Operation<Any?>,
        onGatewaysChange: (GatewayListIntent) -> Unit,
        lastMessage: String?,
        amount: BigDecimal,
    ) {
        var code by rememberSaveable { mutableStateOf("") }
        // Set by the first tap on pay, so the field shows its error only from then on
        var showError by rememberSaveable { mutableStateOf(false) }
        LaunchedEffect(paymentState, block = ConditionalEventHandler(paymentState) { action ->
            code = ""
            showError = false
            onGatewaysChange(action)
        })

        val codeValid = code.length == BLIK_CODE_LENGTH
        val inputStyle = getUiStyle().inputStyle
        GatewaySingleView.PaymentForm(
            single, gateway, regulations, gatewayFee, paymentState, onGatewaysChange,
            fieldsValid = codeValid,
            payText = stringResource(
                R.string.gateway_blik_pay_amount,
                formatDecimal(amount, 2),
                AcceptorConfig.currencies().first(),
            ),
            onPayClick = { showError = true },
            fields = {
                val message = if (showError && !codeValid) {
                    stringResource(R.string.gateway_blik_code_error)
                } else {
                    lastMessage?.takeIf { it.isNotEmpty() }
                }
                // Only digits are taken, and at most six of them.
                OutlinedTextField(
                    value = code,
                    onValueChange = { code = it.filter(Char::isDigit).take(BLIK_CODE_LENGTH) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("blikCode"),
                    textStyle = inputStyle.inputTextStyle.copy(color = inputStyle.inputTextColor.color()),
                    label = { Text(stringResource(R.string.gateway_blik_code), style = inputStyle.labelTextStyle) },
                    supportingText = message?.let {
                        { Text(it, style = inputStyle.errorTextStyle.copy(color = inputStyle.errorTextColor.color())) }
                    },
                    isError = message != null,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                    singleLine = true,
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = inputStyle.borderActiveColor.color(),
                        unfocusedBorderColor = inputStyle.borderInactiveColor.color(),
                        errorBorderColor = inputStyle.borderErrorColor.color(),
                    ),
                )
            },
        ) {
            ProceedTransaction(gateway, authorizationCode = code)
        }
    }
}
