/*
 * Singleton cancelled checkout outcome; the private constructor leaves instance as the only one.
 */
package app.checkout;

public final class Cancelled extends Outcome {
    public static final Cancelled instance = new Cancelled();

    private Cancelled() {
        super(null);
    }
}
