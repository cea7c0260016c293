/*
 * Implemented by the host activity to learn that the submit button was pressed.
 */
package co.dramelio.gatekeeper.settings.password;

public interface PasswordSubmitListener {
    void onSubmitClicked();
}
