/*
 * Models the SDK's states as a sealed hierarchy, each carrying the payment groups it shows.
 */
package eu.quarivia.pay.sdk.model

sealed class APSdkState(val groups: List<APGatewayPaymentGroup>) {

    /**
     * first() cannot meet an empty list here, since the remaining states each hold exactly one
     * group.
     */
    fun isGroupSelected(group: APGatewayPaymentGroup) = this !is APGatewaysLoading &&
            this !is APGatewaysList && groups.first() == group

    data object APGatewaysLoading : APSdkState(emptyList())
    /**
     * Keeps each non-null group once, in first-seen order.
     */
    data class APGatewaysList(val data: List<APGateway>) :
        APSdkState(data.mapNotNull { it.group }.distinct())

    data class APPreTransactionInProgress(val gatewayGroup: APGatewayPaymentGroup) :
        APSdkState(listOf(gatewayGroup))

    data class APGatewayDetails(val gatewayGroup: APGatewayPaymentGroup) :
        APSdkState(listOf(gatewayGroup))
}
