/*
 * Callbacks the host activity receives for taps on the enrollment screen's skip and save buttons.
 */
package co.dramelio.gatekeeper.enrollment.recoverycode;

public interface EnrollFlowListener {
    void onSkipClicked();

    void onSaveClicked();
}
