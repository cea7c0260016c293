/*
 * Callback through which the save task reports the status of enrolling a recovery code.
 */
package co.dramelio.gatekeeper.settings.password;

import co.dramelio.api.SignInResult;

public interface PasswordResultListener {
    void showResult(SignInResult status);
}
