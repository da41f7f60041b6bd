/*
 * Carries the regulations for one gateway and language, with service, message and model data.
 */
package app.checkout

data class RegulationsList(
    val serviceId: String,
    val messageId: String,
    val gatewayId: Long,
    val language: String,
    val serviceModel: GatewayGroupView,
    val regulationList: ArrayList<Regulation>
)
