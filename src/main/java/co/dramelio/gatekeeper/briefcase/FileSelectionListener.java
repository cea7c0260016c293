/*
 * Navigation callbacks for opening a named directory or moving up.
 */
package co.dramelio.gatekeeper.briefcase;

public interface FileSelectionListener {
    void onDirectoryOpened(String directoryName);

    void onNavigateUpRequested();
}
