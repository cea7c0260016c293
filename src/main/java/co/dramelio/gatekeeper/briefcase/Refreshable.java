package co.dramelio.gatekeeper.briefcase;

/**
 * Single-method hook for asking the host to offer a new directory.
 */
public interface Refreshable {
    void showNewDirectoryDialog();
}
