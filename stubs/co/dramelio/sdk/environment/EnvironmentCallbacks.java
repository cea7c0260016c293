/*
 * Stand-in for the environment callbacks of the card maker's SDK (not available): the outcomes of
 * one environment initialisation. Each run ends in exactly one of them, on the main thread.
 */
package co.dramelio.sdk.environment;

public interface EnvironmentCallbacks {
  void onLicensesObtained();

  void onNoLicensesAvailable();

  void onLicenseValidationFailure();

  void onLicenseValidationError();

  void onCommunicationError();
}
