/*
 * Singleton successful checkout outcome; the private constructor means reference comparison
 * identifies it.
 */
package app.checkout;

public final class Success extends Outcome {
    public static final Success instance = new Success();

    private Success() {
        super(null);
    }
}
