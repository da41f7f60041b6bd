/*
 * GatewayFilter changes the gateway list only in DEV with devGatewayMode set.
 */
package app.gateway2

import app.cache.AcceptorConfig
import app.gateway2.GatewayFilter.filterGateways
import app.service.ApiEnvironment
import app.service.ServiceLocator
import eu.quarivia.pay.sdk.model.APGateway
import eu.quarivia.pay.sdk.model.APGatewayType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Runs under Robolectric because the filter reads the global AcceptorConfig and ServiceLocator
 * settings.
 */
@RunWith(RobolectricTestRunner::class)
class GatewayFilterTest {
    /**
     * A minimal PBL gateway; only the id matters to the filter here.
     */
    private fun gateway(id: Long) = APGateway(id, "G$id", APGatewayType.PBL, "", "", listOf("PLN"))

    @Test
    fun devModeDrops509AndMakes5091Blik() {
        val gateways = listOf(gateway(509), gateway(5091), gateway(1001))
        AcceptorConfig.devGatewayMode = true
        ServiceLocator.service = ApiEnvironment.PROD
        // With PROD the list is returned unchanged even though the dev mode flag is on.
        assertEquals(gateways, gateways.filterGateways())
        ServiceLocator.service = ApiEnvironment.DEV
        val filtered = gateways.filterGateways()
        // In DEV, gateway 509 is dropped and the order of the rest is kept.
        assertEquals(listOf(5091L, 1001L), filtered.map { it.gatewayId })
        assertEquals(APGatewayType.BLIK, filtered[0].gatewayType)
        // Resets the global flag so that later tests see the mode off.
        AcceptorConfig.devGatewayMode = false
    }
}
