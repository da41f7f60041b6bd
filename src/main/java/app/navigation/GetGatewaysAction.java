/*
 * Singleton gateway-list intent named GetGateways; one shared instance answers toString, hashCode
 * and equals with fixed results.
 */
package app.navigation;

public final class GetGatewaysAction extends GatewayListIntent {
    public static final GetGatewaysAction instance = new GetGatewaysAction();

    private GetGatewaysAction() {
        super(null);
    }

    @Override
    public String toString() {
        return "GetGateways";
    }

    @Override
    public int hashCode() {
        // The hash is constant, so it agrees with the type-only equals below.
        return -741029710;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Any object of this class is equal; null and other intents fail the instanceof test.
        if (!(other instanceof GetGatewaysAction)) {
            return false;
        }
        return true;
    }
}
