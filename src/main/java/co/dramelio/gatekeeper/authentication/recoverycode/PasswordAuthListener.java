package co.dramelio.gatekeeper.authentication.recoverycode;

import co.dramelio.api.SignInResult;

/**
 * onCommunicationError is called instead of onAuthResult when the card could not be reached.
 */
public interface PasswordAuthListener {
    void onAuthResult(SignInResult result);

    void onCommunicationError();
}
