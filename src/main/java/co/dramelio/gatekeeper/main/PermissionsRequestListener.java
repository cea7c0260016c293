package co.dramelio.gatekeeper.main;

/**
 * Implemented by the host of PermissionsRequiredDialog.
 */
public interface PermissionsRequestListener {
    void onRetryPermissions();
}
