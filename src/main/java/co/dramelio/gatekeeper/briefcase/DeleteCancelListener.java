/*
 * Handles the delete dialog's cancel button by doing nothing; the AlertDialog closes itself after
 * the click, so nothing is deleted.
 */
package co.dramelio.gatekeeper.briefcase;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
    final DeleteDialogFragment fragment;

    DeleteCancelListener(DeleteDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Nothing to do
    }
}
