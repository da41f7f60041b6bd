/*
 * Singleton gateway-list intent named ClearForms; toString, hashCode and equals are fixed, so
 * every reference prints, hashes and compares the same.
 */
package app.navigation;

public final class ClearFormsAction extends Actions {
    public static final ClearFormsAction instance = new ClearFormsAction();

    private ClearFormsAction() {
        super(null);
    }

    @Override
    public String toString() {
        return "ClearForms";
    }

    @Override
    public int hashCode() {
        // A fixed hash keeps map and set lookups of this intent stable.
        return -657850443;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Any ClearFormsAction counts as equal, and any other object does not.
        if (!(other instanceof ClearFormsAction)) {
            return false;
        }
        return true;
    }
}
