/*
 * Starts a non-card payment. It sets the processing flag and pre-transaction state, then builds
 * APTransactionData with regulation acceptances, nonce, Google Pay token and customer data. That
 * data is either handed to finishBeforePreTransaction or paid through the repository, with the
 * makePayment result going to onCancel. Afterwards it clears processing, usually reloads gateways
 * and resets orderId.
 * A result with a payment page keeps the payment in progress until the page ends it.
 */
package app.navigation

import androidx.lifecycle.viewModelScope
import eu.quarivia.pay.sdk.ui.webview.awaitPaymentPage
import app.ui.input.RegulationsUI
import eu.quarivia.pay.sdk.model.APGateway
import eu.quarivia.pay.sdk.model.APGatewayPaymentGroup
import eu.quarivia.pay.sdk.model.APSdkState
import eu.quarivia.pay.sdk.model.APTransactionData
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import util.NonceGenerator

internal class PaymentStarter(
    private val viewModel: GatewayViewModel,
    private val gateway: APGateway,
    private val googlePayToken: String?,
    private val authorizationCode: String?
) {

    suspend operator fun invoke() {
        viewModel.isProcessing.emit(true)
        gateway.group?.let { gatewayGroup ->
            viewModel.mutableSdkState.update {
                APSdkState.APPreTransactionInProgress(
                    gatewayGroup = gatewayGroup
                )
            }
        }

        // When no RegulationsUI is available, the acceptance map starts empty.
        val regulations = viewModel.getRegulations().value.value as RegulationsUI?
        val regulationsAcceptanceMap =
            gateway.group?.let { regulations?.getAcceptanceMap(it) }?.toMutableMap() ?: mutableMapOf()

        // Any non-null Google Pay token, whatever its value, adds the same SDK_NATIVE WalletType
        // entry; the token itself goes in googlePaymentToken.
        if (googlePayToken != null) {
            regulationsAcceptanceMap["WalletType"] = "SDK_NATIVE"
        }

        // The amount must be non-null or this throws.
        val transactionData = APTransactionData(
            amount = viewModel.amount!!,
            orderId = viewModel.orderId?.takeIf { NonceGenerator.isValidNonce(it) }
                ?: NonceGenerator.generateUuidToken(),
            gatewayId = gateway.gatewayId,
            authorizationCode = authorizationCode,
            email = viewModel.customerEmail,
            params = regulationsAcceptanceMap,
            phone = viewModel.customerPhone,
            googlePaymentToken = googlePayToken
        )

        // With finishBeforePreTransaction set, hand the transaction data over to it and stop here
        val transaction = viewModel.finishBeforePreTransaction?.let {
            it.invoke(transactionData)
            viewModel.isProcessing.emit(false)
            viewModel.viewModelScope.launch(block = LoadGatewaysAction(viewModel))
            viewModel.orderId = null
            return
        } ?: run {
            // Otherwise make the payment through the SDK
            viewModel.proceedTransactionUseCase.value.repository.makePayment(transactionData)
        }

        // onCancel receives the makePayment result only on the SDK path, since the
        // finishBeforePreTransaction path has already returned.
        // A result with a payment page (redirectUrl) reaches onCancel as its page ended it.
        viewModel.onCancel?.invoke(viewModel.mutablePaymentState.awaitPaymentPage(viewModel.isExternalRedirect, transaction))

        viewModel.isProcessing.emit(false)

        if (transaction.reason.isNotEmpty() && gateway.group == APGatewayPaymentGroup.BLIK) {
            // a BLIK transaction with a reason does not reload the gateways
            viewModel.lastMessage = transaction.reason
            GatewayDetailsReset(viewModel)()
        } else {
            viewModel.viewModelScope.launch(block = LoadGatewaysAction(viewModel))
        }
        // Both paths reset orderId, so a later payment draws a fresh nonce unless one is set
        // again.
        viewModel.orderId = null
    }
}
