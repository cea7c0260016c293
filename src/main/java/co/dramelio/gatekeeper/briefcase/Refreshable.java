package co.dramelio.gatekeeper.briefcase;

/**
 * Single-method hook for reloading content on request.
 */
public interface Refreshable {
    void refresh();
}
