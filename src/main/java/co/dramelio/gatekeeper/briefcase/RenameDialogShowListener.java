/*
 * Replaces the dialog's button handlers once the dialog is shown. The buttons were built with null
 * listeners, which would let AlertDialog close the dialog on any click. With these handlers, the
 * dialog closes only when the confirm or cancel code calls dismiss, so an invalid name can keep it
 * open.
 */
package co.dramelio.gatekeeper.briefcase;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

class RenameDialogShowListener implements DialogInterface.OnShowListener {

    final RenameItemDialogFragment fragment;
    final AlertDialog dialog;
    final EditText input;
    final View invalidMessage;

    RenameDialogShowListener(
            RenameItemDialogFragment fragment,
            AlertDialog dialog,
            EditText input,
            View invalidMessage) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.input = input;
        this.invalidMessage = invalidMessage;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // getButton returns null until the dialog has been shown, which is why this runs in
        // onShow.
        Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        okButton.setOnClickListener(new RenameConfirmClickListener(this));

        Button cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        cancelButton.setOnClickListener(new RenameCancelClickListener(this));
    }
}
