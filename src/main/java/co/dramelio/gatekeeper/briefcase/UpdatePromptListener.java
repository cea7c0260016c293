/*
 * Choices offered by the update prompt: start the update, or check again.
 */
package co.dramelio.gatekeeper.briefcase;

public interface UpdatePromptListener {
    void onStartUpdateRequested();

    void onRecheckRequested();
}
