package co.dramelio.gatekeeper.ui;

/**
 * A callback invoked when an operation has finished.
 */
public interface CompletionCallback {
    /**
     * Takes no arguments, so it reports neither a result nor an error.
     */
    void showSignOutDialog();
}
