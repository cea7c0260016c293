/*
 * Dismisses the dialog it is registered on when the negative button is pressed, without touching
 * the name or the keyboard.
 */
package co.dramelio.gatekeeper.briefcase;

import android.content.DialogInterface;

class NewDirectoryCancelListener implements DialogInterface.OnClickListener {

    final NewDirectoryDialogFragment fragment;

    NewDirectoryCancelListener(NewDirectoryDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
