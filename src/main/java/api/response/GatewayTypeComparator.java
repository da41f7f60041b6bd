/*
 * Orders gateways by gateway type using compareValues, which puts a null type before any non-null
 * one.
 */
package api.response;

import eu.quarivia.pay.sdk.model.APGateway;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class GatewayTypeComparator implements Comparator<APGateway> {
    @Override
    public final int compare(APGateway a, APGateway b) {
        return ComparisonsKt.compareValues(a.getGatewayType(), b.getGatewayType());
    }
}
