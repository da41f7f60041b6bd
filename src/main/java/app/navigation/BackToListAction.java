/*
 * Singleton gateway-list intent named BackToList, with fixed toString, hashCode and equals.
 */
package app.navigation;

public final class BackToListAction extends GatewayListIntent {
    public static final BackToListAction instance = new BackToListAction();

    private BackToListAction() {
        super(null);
    }

    @Override
    public String toString() {
        return "BackToList";
    }

    @Override
    public int hashCode() {
        // The hash is constant, which is consistent with equals treating every instance of this
        // class as equal.
        return -1781786797;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Equality rests on the type alone, not identity, although the private constructor leaves
        // only one instance.
        if (!(other instanceof BackToListAction)) {
            return false;
        }
        return true;
    }
}
