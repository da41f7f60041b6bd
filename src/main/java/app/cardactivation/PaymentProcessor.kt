/*
 * Builds a card transaction from the view model's state and submits it, with isProcessing set to
 * true around the submission. Regulation acceptances come from gatewayState and the selected
 * gateway from activationState. A stored token is reused or a new one generated, and the use-case
 * result goes to onSuccess or, failing that, to onCardSubmitted.
 */
package app.cardactivation

import app.cache.AcceptorConfig
import app.checkout.DccStatus
import app.ui.input.RegulationsUI
import eu.quarivia.pay.sdk.model.APCardData
import eu.quarivia.pay.sdk.model.APGateway
import eu.quarivia.pay.sdk.model.APRecurringAction
import eu.quarivia.pay.sdk.model.APTransactionData
import util.NonceGenerator

class PaymentProcessor(
    private val viewModel: CardActivationViewModel,
    private val cardData: APCardData,
) {

    suspend fun process() {
        viewModel.isProcessing.emit(true)
        // gatewayState must hold RegulationsUI or null here. Null gives an empty acceptance map.
        val regulations = viewModel.gatewayState.value.value as RegulationsUI?
        val acceptanceMap = getAcceptanceMap(regulations)
        // Always set, and it overwrites any entry with the same key from the regulations.
        acceptanceMap["RecurringAction"] = APRecurringAction.INIT_WITH_REFUND.toString()
        // With no selected gateway, gatewayId falls back to 0L.
        val data = APTransactionData(
            amount = viewModel.unitAmount,
            orderId = resolveToken(),
            gatewayId = (viewModel.activationState.value.value as APGateway?)?.gatewayId ?: 0L,
            params = acceptanceMap
        )
        val onSuccess = viewModel.onSuccess
        // onSuccess takes priority and gets authorizeCard's result. Otherwise onCardSubmitted, if
        // set, gets processCardPayment's result. When both are null nothing is submitted.
        if (onSuccess != null) {
            onSuccess.invoke(
                viewModel.getApplyPaymentTokenUseCase.value.authorizeCard(
                    transactionData = data,
                    cardData = cardData,
                    status = DccStatus.DCC_NOT_ELIGIBLE,
                    dcc = null,
                    dccCurrency = AcceptorConfig.currencies().first(),
                )
            )
        } else {
            viewModel.onCardSubmitted?.let { onCardSubmitted ->
                onCardSubmitted(
                    viewModel.getProceedTransactionUseCase.value.processCardPayment(
                        transactionData = data,
                        cardData = cardData,
                        status = DccStatus.DCC_NOT_ELIGIBLE,
                        dcc = null,
                        dccCurrency = AcceptorConfig.currencies().first(),
                    )
                )
            }
        }
        viewModel.isProcessing.emit(false)
        // Clearing the token makes the next call validate or generate a fresh one.
        viewModel.token = null
    }

    /**
     * The gateway's group decides which regulation acceptances are included. toMutableMap copies
     * the result so RecurringAction can be added.
     */
    private fun getAcceptanceMap(
        regulations: RegulationsUI?
    ): MutableMap<String, String> = (viewModel.activationState.value.value as APGateway?)?.group?.let {
        regulations?.getAcceptanceMap(it)
    }?.toMutableMap()
        ?: mutableMapOf()

    /**
     * Reuses the stored token only if NonceGenerator.isValidNonce accepts it; otherwise it
     * generates a UUID token.
     */
    private fun resolveToken(): String = viewModel.token
        ?.takeIf(NonceGenerator::isValidNonce)
        ?: NonceGenerator.generateUuidToken()
}
