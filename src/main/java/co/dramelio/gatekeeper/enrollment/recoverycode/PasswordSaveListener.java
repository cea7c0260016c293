/*
 * Receives a password from SavePasswordFragment once the password and its confirmation pass
 * validation.
 */
package co.dramelio.gatekeeper.enrollment.recoverycode;

public interface PasswordSaveListener {
    void onPasswordEntered(String password);
}
