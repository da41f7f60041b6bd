/*
 * Singleton gateway-list intent named ResetClearForms, whose toString, hashCode and equals give
 * the same result for every reference.
 */
package app.navigation;

public final class ResetClearFormsAction extends GatewayListIntent {
    public static final ResetClearFormsAction instance = new ResetClearFormsAction();

    private ResetClearFormsAction() {
        super(null);
    }

    @Override
    public String toString() {
        return "ResetClearForms";
    }

    @Override
    public int hashCode() {
        // A constant hash means every reference to this intent lands in the same bucket.
        return -1485460834;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Equality depends on the type alone, so null and all other intents compare unequal.
        if (!(other instanceof ResetClearFormsAction)) {
            return false;
        }
        return true;
    }
}
