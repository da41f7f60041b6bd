/*
 * Runs a card transaction. It marks the view model as processing and builds APTransactionData from
 * view-model fields and accepted regulations. It then authorizes or processes the card with the
 * given DCC status, DCC data and currency, and the result goes to finishBeforePreTransaction or
 * onCancel. Afterwards it clears processing, resets orderId and reloads gateways.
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
    private val dccStatus: DccStatus,
    private val dccData: DccData?,
    private val currency: String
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

        // An orderId that passes isValidNonce becomes the nonce, and a null or invalid one is
        // replaced by a fresh UUID token. The amount must be non-null or this throws.
        val transactionData = APTransactionData(
            amount = viewModel.amount!!,
            orderId = viewModel.orderId?.takeIf { NonceGenerator.isValidNonce(it) }
                ?: NonceGenerator.generateUuidToken(),
            gatewayId = gateway.gatewayId,
            email = viewModel.customerEmail,
            params = regulationsAcceptanceMap,
            phone = viewModel.customerPhone
        )

        viewModel.mutableCardDccState.emit(OperationNone())

        // authorizeCard runs only when finishBeforePreTransaction is set. processCardPayment runs
        // when the left side yields null, and its result goes to onCancel if that is set.
        viewModel.finishBeforePreTransaction?.invoke(
            viewModel.applyCardPaymentTokenUseCase.value.authorizeCard(
                transactionData = transactionData,
                cardData = cardData,
                status = dccStatus,
                dcc = dccData,
                dccCurrency = currency
            )
        ) ?: viewModel.onCancel?.invoke(
            viewModel.proceedTransactionWithCardUseCase.value.processCardPayment(
                transactionData = transactionData,
                cardData = cardData,
                status = dccStatus,
                dcc = dccData,
                dccCurrency = currency
            )
        )

        viewModel.isProcessing.emit(false)
        // Clearing orderId makes the next transaction generate its own nonce unless a new one
        // is set.
        viewModel.orderId = null
        // The reload is launched in viewModelScope and not awaited.
        viewModel.viewModelScope.launch(block = LoadGatewaysAction(viewModel))
    }
}
