/*
 * In-memory gateway lists keyed by service id and currencies. Entries live until Autopay.init
 * empties them.
 */
package cache

import eu.quarivia.pay.sdk.model.APGateway
import java.util.concurrent.ConcurrentHashMap
import eu.quarivia.pay.sdk.domain.repository.GatewayCache as GatewayCacheContract

internal object GatewayCache : GatewayCacheContract {
    val entries: MutableMap<String, List<APGateway>> = ConcurrentHashMap()

    override fun get(serviceId: String, currencies: String): List<APGateway>? = entries["$serviceId|$currencies"]

    override fun put(serviceId: String, currencies: String, value: List<APGateway>) {
        entries["$serviceId|$currencies"] = value
    }

    override fun clear() = entries.clear()
}
