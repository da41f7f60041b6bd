/*
 * Runs a card transaction. It marks the view model as processing and builds APTransactionData from
 * view-model fields and accepted regulations. It then authorizes or processes the card with the
 * given DCC callbacks and token, and the result goes to onDismiss or onCancel. Afterwards it
 * clears processing, resets merchantId and reloads gateways.
 */
package app.navigation

import androidx.lifecycle.viewModelScope
import app.checkout.DccData
import app.checkout.DccStatus
import app.internal.OperationNone
import app.ui.input.RegulationsUI
import eu.quarivia.pay.sdk.model.APCardData
import eu.quarivia.pay.sdk.model.APGateway
import eu.quarivia.pay.sdk.model.APRecurringAction
import eu.quarivia.pay.sdk.model.APSdkState
import eu.quarivia.pay.sdk.model.APTransactionData
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import util.NonceGenerator

internal class TransactionStarter(
    private val viewModel: GatewayViewModel,
    private val gateway: APGateway,
    private val recurring: Boolean,
    private val cardData: APCardData,
    private val callbackA: DccStatus,
    private val callbackB: DccData?,
    private val token: String
) {

    suspend operator fun invoke() {
        viewModel.isProcessing.emit(true)
        // The SDK state changes only when the gateway has a group; otherwise it keeps its current
        // value.
        gateway.group?.let { gatewayGroup ->
            viewModel.mutableSdkState.update {
                APSdkState.APPreTransactionInProgress(
                    gatewayGroup = gatewayGroup
                )
            }
        }

        val regulations = viewModel.getRegulations().value.value as RegulationsUI?
        val regulationsAcceptanceMap =
            gateway.group?.let { regulations?.getAcceptanceMap(it) }?.toMutableMap() ?: mutableMapOf()

        // A recurring payment adds a RecurringAction entry with INIT_WITH_PAYMENT next to the
        // regulation acceptances.
        if (recurring) {
            regulationsAcceptanceMap["RecurringAction"] =
                APRecurringAction.INIT_WITH_PAYMENT.toString()
        }

        // A merchantId that passes isValidNonce becomes the nonce, and a null or invalid one is
        // replaced by a fresh UUID token. The amount must be non-null or this throws.
        val transactionData = APTransactionData(
            amount = viewModel.amount!!,
            orderId = viewModel.merchantId?.takeIf { NonceGenerator.isValidNonce(it) }
                ?: NonceGenerator.generateUuidToken(),
            gatewayId = gateway.gatewayId,
            email = viewModel.currency,
            params = regulationsAcceptanceMap,
            phone = viewModel.description
        )

        viewModel.mutableCardDccState.emit(OperationNone())

        // authorizeCard runs only when onDismiss is set. processCardPayment runs when the left
        // side yields null, and its result goes to onCancel if that is set.
        viewModel.onDismiss?.invoke(
            viewModel.applyCardPaymentTokenUseCase.value.authorizeCard(
                transactionData = transactionData,
                cardData = cardData,
                status = callbackA,
                dcc = callbackB,
                tokenSeed = token
            )
        ) ?: viewModel.onCancel?.invoke(
            viewModel.proceedTransactionWithCardUseCase.value.processCardPayment(
                transactionData = transactionData,
                cardData = cardData,
                status = callbackA,
                dcc = callbackB,
                tokenSeed = token
            )
        )

        viewModel.isProcessing.emit(false)
        // Clearing merchantId makes the next transaction generate its own nonce unless a new one
        // is set.
        viewModel.merchantId = null
        // The reload is launched in viewModelScope and not awaited.
        viewModel.viewModelScope.launch(block = LoadGatewaysAction(viewModel))
    }
}
