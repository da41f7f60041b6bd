/*
 * Checks whether dynamic currency conversion applies to a card payment. The amount sent is the
 * base amount plus any customer fee, and auto-payment adds an initial-payment recurring action.
 * With no result data, it continues at once through checkDccAndProceed in the first supported
 * currency. Otherwise it returns the DCC data to its caller.
 */
package app.navigation

import app.checkout.DccData
import app.checkout.DccStatus
import app.config.supportedCurrencies
import eu.quarivia.pay.sdk.model.APCardData
import eu.quarivia.pay.sdk.model.APCustomerFee
import eu.quarivia.pay.sdk.model.APGateway
import eu.quarivia.pay.sdk.model.APRecurringAction
import java.math.BigDecimal

class DccCheckAction(
    private val viewModel: GatewayListViewModel,
    private val cardData: APCardData,
    private val enableAutoPayment: Boolean,
    private val gateway: APGateway
) {
    suspend fun invoke(): DccData? {
        val dccUseCase = viewModel.checkDccUseCase.value

        // Throws if the view model has no amount.
        val baseAmount: BigDecimal = viewModel.amount!!

        // A missing or non-fee value counts as zero, so 100.00 plus a 2.50 fee sends 102.50, and
        // without a fee 100.00.
        val customerFeeValue = (viewModel.customerFeeFlow.value.value as? APCustomerFee)
            ?.customerFee
            ?: BigDecimal.ZERO

        val amountWithFee = baseAmount.add(customerFeeValue)

        val recurringAction: APRecurringAction? = if (enableAutoPayment) {
            APRecurringAction.INIT_WITH_PAYMENT
        } else {
            null
        }

        val result = dccUseCase.repository.checkDccState(
            amount = amountWithFee,
            cardData = cardData,
            recurringAction = recurringAction
        )

        if (result?.data == null) {
            viewModel.checkDccAndProceed(
                gateway = gateway,
                cardData = cardData,
                dccState = result?.state ?: DccStatus.DCC_CHECK_FAILED,
                dccData = null,
                enableAutoPayment = enableAutoPayment,
                currency = supportedCurrencies().first()
            )
        }
        return result?.data
    }
}
