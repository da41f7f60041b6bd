/*
 * In-memory regulations keyed by gateway id, service id and language. Entries live until
 * Autopay.init empties them.
 */
package cache

import app.checkout.RegulationsList
import java.util.concurrent.ConcurrentHashMap
import eu.quarivia.pay.sdk.domain.repository.RegulationsCache as RegulationsCacheContract

internal object RegulationsCache : RegulationsCacheContract {
    val entries: MutableMap<String, RegulationsList> = ConcurrentHashMap()

    override fun get(gatewayId: String, serviceId: String, language: String): RegulationsList? =
        entries["$gatewayId|$serviceId|$language"]

    override fun put(gatewayId: String, serviceId: String, language: String, value: RegulationsList) {
        entries["$gatewayId|$serviceId|$language"] = value
    }

    override fun clear() = entries.clear()
}
