/*
 * Handles the delete dialog's confirm button by passing the fragment's entry to the DeleteListener
 * that the fragment stored when it was attached.
 */
package co.dramelio.gatekeeper.briefcase;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final DeleteDialogFragment fragment;

    DeleteConfirmListener(DeleteDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.listener.onDeleteConfirmed(fragment.entry);
    }
}
