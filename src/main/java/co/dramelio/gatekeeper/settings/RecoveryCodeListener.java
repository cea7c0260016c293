/*
 * Callback the host implements to act on a request to remove the recovery code.
 */
package co.dramelio.gatekeeper.settings;

public interface RecoveryCodeListener {
    void onRecoveryCodeRemoveRequested();
}
