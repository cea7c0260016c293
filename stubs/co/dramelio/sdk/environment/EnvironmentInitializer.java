/*
 * Stand-in for the environment initializer of the card maker's SDK (not available).
 */
package co.dramelio.sdk.environment;

public interface EnvironmentInitializer {
  /**
   * Runs in the background; the outcome arrives through callbacks on the main thread.
   */
  void initialize(EnvironmentCallbacks callbacks);
}
