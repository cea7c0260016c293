/*
 * OK-button handler for PermissionsRequiredDialog; it forwards the click to the dialog's listener,
 * which onAttach must already have set.
 */
package co.dramelio.gatekeeper.main;

import android.content.DialogInterface;

class PermissionsRequiredClickListener implements DialogInterface.OnClickListener {
    final PermissionsRequiredDialog dialog;

    PermissionsRequiredClickListener(PermissionsRequiredDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.listener.onRetryPermissions();
    }
}
