/*
 * Receives the outcomes of the card status tasks: the recovery code removal result and the
 * enrollment status.
 */
package co.dramelio.gatekeeper.settings;

import co.dramelio.api.SignInResult;

public interface StatusListener {
    void onRecoveryCodeRemoveResult(SignInResult status);
    void onEnrollmentStatus(EnrollmentStatus status);
}
