/*
 * Preview card activation view model. On creation it sets the acceptor config to PLN and enabled,
 * and it registers the sample API stub. Its states are fixed Success values.
 */
package app.internal

import app.cache.AcceptorConfig
import app.cache.CacheRegistry
import app.cardactivation.CardActivationViewModel
import app.ui.input.RegulationsUI
import eu.quarivia.pay.sdk.model.APGateway
import eu.quarivia.pay.sdk.model.APGatewayType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class PreviewGatewayViewModel : CardActivationViewModel() {

    init {
        AcceptorConfig.currencies = listOf("PLN")
        AcceptorConfig.enabled.set(true)
        CacheRegistry.cache.put("ApiRepository", SampleDataFactory.apiRepository)
    }

    /**
     * Each read builds a new flow that already holds Success. Nothing is ever emitted later.
     */
    override val activationState: StateFlow<Operation<APGateway>>
        get() = MutableStateFlow<Operation<APGateway>>(
            Success(SampleDataFactory.createGateway(APGatewayType.AUTO_PAYMENT_CARD))
        )

    override val gatewayState: StateFlow<Operation<RegulationsUI>>
        get() = MutableStateFlow<Operation<RegulationsUI>>(Success(SampleDataFactory.createServiceModel()))

    /**
     * Does nothing because the states above are fixed.
     */
    override fun loadActivation() {}
}
