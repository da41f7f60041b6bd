/*
 * Stores and looks up regulations lists by gateway id, service id and language, all given as
 * strings.
 */
package eu.quarivia.pay.sdk.domain.repository

import app.checkout.RegulationsList

internal interface RegulationsCache {

    fun get(gatewayId: String, serviceId: String, language: String): RegulationsList?

    fun put(gatewayId: String, serviceId: String, language: String, value: RegulationsList)

    fun clear()
}
