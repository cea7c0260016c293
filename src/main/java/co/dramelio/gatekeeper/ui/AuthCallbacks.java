package co.dramelio.gatekeeper.ui;

/**
 * Callback interface for the result of an authentication check.
 */
public interface AuthCallbacks {
    /**
     * Trigger the sign-in view on the application behind the modal.
     */
    void launchSignIn();

    /**
     * Notify the application behind the modal that the user is signed in.
     */
    void onSignedIn();
}
