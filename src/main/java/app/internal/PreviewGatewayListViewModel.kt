/*
 * Preview gateway list view model. On creation it sets up the acceptor config and registers the
 * sample API stub in the cache. It then builds one sample gateway for each of six types. Its
 * regulations, gateways and SDK state are all built from that fixed list.
 */
package app.internal

import androidx.lifecycle.SavedStateHandle
import app.cache.AcceptorConfig
import app.cache.CacheRegistry
import app.ui.input.RegulationsUI
import eu.quarivia.pay.sdk.model.APGateway
import eu.quarivia.pay.sdk.model.APGatewayType
import eu.quarivia.pay.sdk.model.APSdkState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class PreviewGatewayListViewModel : app.navigation.GatewayListViewModel(SavedStateHandle()) {
    val gatewayList: List<APGateway>

    init {
        AcceptorConfig.currencies = listOf("PLN")
        AcceptorConfig.enabled.set(true)
        CacheRegistry.cache.put("ApiRepository", SampleDataFactory.apiRepository)
        // The list is built once, so the gateways flow and the SDK state flow show the same
        // gateways.
        gatewayList = listOf(
            SampleDataFactory.createGateway(APGatewayType.GOOGLE_PAY),
            SampleDataFactory.createGateway(APGatewayType.BLIK),
            SampleDataFactory.createGateway(APGatewayType.CARD),
            SampleDataFactory.createGateway(APGatewayType.AUTO_PAYMENT_CARD),
            SampleDataFactory.createGateway(APGatewayType.FAST_TRANSFER),
            SampleDataFactory.createGateway(APGatewayType.VISA_MOBILE),
        )
    }

    override val regulations: StateFlow<Operation<RegulationsUI>>
        get() = MutableStateFlow(Success(SampleDataFactory.createServiceModel()))

    override fun loadGateways() {}

    /**
     * Each read returns a new flow holding Success. loadGateways is empty, so this value never
     * changes.
     */
    override val gateways: StateFlow<Operation<List<APGateway>>>
        get() = MutableStateFlow(Success(gatewayList))

    /**
     * This wraps the same list in the SDK's gateway list state.
     */
    override val sdkState: StateFlow<APSdkState>
        get() = MutableStateFlow(APSdkState.APGatewaysList(gatewayList))
}
