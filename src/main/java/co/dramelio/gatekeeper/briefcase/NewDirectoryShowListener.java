/*
 * Runs when the new-directory dialog appears. It puts the submit and cancel handlers directly on
 * the dialog's buttons, replacing their dismiss-on-click behavior, and opens the keyboard on the
 * name field.
 */
package co.dramelio.gatekeeper.briefcase;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

class NewDirectoryShowListener implements DialogInterface.OnShowListener {

    final NewDirectoryDialogFragment fragment;

    final AlertDialog dialog;

    NewDirectoryShowListener(NewDirectoryDialogFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }
    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Looking up the buttons works here because they exist once the dialog is shown.
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new NewDirectorySubmitListener(this));

        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setOnClickListener(new NewDirectoryCancelButtonListener(this));

        Context context = fragment.nameField.getContext();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested before the keyboard toggle so that typing goes into the name field.
        fragment.nameField.requestFocus();
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
}
