/*
 * Stores and looks up gateway lists by service id together with a currencies string.
 */
package eu.quarivia.pay.sdk.domain.repository

import eu.quarivia.pay.sdk.model.APGateway

internal interface GatewayCache {

    fun get(serviceId: String, currencies: String): List<APGateway>?

    fun put(serviceId: String, currencies: String, value: List<APGateway>)

    fun clear()
}
