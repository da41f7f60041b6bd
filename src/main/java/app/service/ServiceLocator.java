/*
 * Holds one process-wide ApiEnvironment in a static field, which stays null until something
 * assigns it.
 */
package app.service;

public abstract class ServiceLocator {
    public static ApiEnvironment service;
}
