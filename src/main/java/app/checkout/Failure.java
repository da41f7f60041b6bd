/*
 * Singleton failed checkout outcome; only the shared instance can exist, so equality is identity.
 */
package app.checkout;

public final class Failure extends Outcome {
    public static final Failure instance = new Failure();

    private Failure() {
        super(null);
    }
}
