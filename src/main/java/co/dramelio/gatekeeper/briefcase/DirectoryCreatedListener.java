/*
 * Receives the name entered and accepted in the new-directory dialog.
 */
package co.dramelio.gatekeeper.briefcase;

public interface DirectoryCreatedListener {
    void onDirectoryChosen(String directoryName);
}
