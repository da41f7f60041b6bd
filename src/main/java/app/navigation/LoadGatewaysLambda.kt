/*
 * Waits for redirecting to become true, then loads the currency-filtered gateways and publishes
 * them as the SDK state. Afterwards it replays a group selection, and possibly a gateway
 * selection, that were saved in savedStateHandle.
 */
package app.navigation

import eu.quarivia.pay.sdk.model.APGateway
import eu.quarivia.pay.sdk.model.APGatewayPaymentGroup
import eu.quarivia.pay.sdk.model.APSdkState
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first

internal class LoadGatewaysLambda(
    private val owner: GatewayListViewModel,
) {
    suspend operator fun invoke(): List<APGateway> {
        // Suspends until mutableRedirecting yields true; the value itself is discarded.
        owner.mutableRedirecting
            .filter { it }
            .first()

        val gateways = owner.firstCurrencyGatewaysUseCase.value.filterByCurrency()
        owner.mutableSdkState.emit(APSdkState.APGatewaysList(gateways))
        // onPaymentStateChange is optional and receives whatever getSdkState holds after the emit.
        owner.onPaymentStateChange?.invoke(owner.getSdkState().value)
        // selected_group_id holds an APGatewayPaymentGroup ordinal; an out-of-range ordinal, or a
        // group that has no gateways, skips the whole restore.
        owner.savedStateHandle.get<Int>("selected_group_id")?.let { groupId ->
            APGatewayPaymentGroup.entries.getOrNull(groupId)?.let { group ->
                val selectedGroupGateways = gateways.filter { it.group == group }
                if (selectedGroupGateways.isNotEmpty()) {
                    owner.handleIntent(OnGroupClickIntent(selectedGroupGateways))
                    // Do not process selected in case of bank transfer
                    if (selectedGroupGateways.first().group != APGatewayPaymentGroup.BANK_TRANSFER) {
                        // Only a gateway inside the restored group whose id equals
                        // customer_fee_gateway_id reopens regulations and fee; no match does
                        // nothing.
                        owner.savedStateHandle.get<Long>("customer_fee_gateway_id")?.let { gatewayId ->
                            selectedGroupGateways.firstOrNull { it.gatewayId == gatewayId }?.let { foundGateway ->
                                owner.handleIntent(
                                    GetRegulationsAndCustomerFeeIntent(foundGateway)
                                )
                            }
                        }
                    }
                }
            }
        }
        // The list is returned whether or not a selection was restored.
        return gateways
    }
}
