/*
 * Publishes APGatewayDetails for the gateways' group and stores the group's ordinal under
 * selected_group_id, which LoadGatewaysLambda reads back.
 */
package app.navigation

import eu.quarivia.pay.sdk.model.APGateway
import eu.quarivia.pay.sdk.model.APGatewayPaymentGroup
import eu.quarivia.pay.sdk.model.APSdkState

internal class SelectGroupLambda(
    private val gateways: List<APGateway>,
    private val owner: GatewayListViewModel,
) {
    suspend operator fun invoke() {
        // Only the first gateway's group is used, so the list must be non-empty or first() throws.
        // A null group skips the state change, but onPaymentStateChange still fires.
        val group : APGatewayPaymentGroup? = gateways.first().group
        if (group != null) {
            owner.mutableSdkState.emit(APSdkState.APGatewayDetails(group))
            owner.savedStateHandle["selected_group_id"] = group.ordinal
        }
        owner.onPaymentStateChange?.invoke(owner.getSdkState().value)
    }
}
