/*
 * Outcomes of environment and license initialization that EnvironmentPresenter passes on, one
 * method per outcome.
 */
package co.dramelio.gatekeeper.main;

public interface EnvironmentListener {
    void onCommunicationError();

    void onLicenseValidationFailure();

    void onLicenseValidationError();

    void onLicensesObtained();

    void onNoLicensesAvailable();
}
