/*
 * Handles cancel for the new-directory dialog once it is shown: it hides the keyboard that was
 * opened for the name field, then dismisses the dialog.
 */
package co.dramelio.gatekeeper.briefcase;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class NewDirectoryCancelButtonListener implements View.OnClickListener {

    final NewDirectoryShowListener showListener;

    NewDirectoryCancelButtonListener(NewDirectoryShowListener showListener) {
        this.showListener = showListener;
    }

    @Override
    public void onClick(View view) {
        Log.d(NewDirectoryDialogFragment.TAG, "onClick()");
        // The keyboard is only hidden when the field and the activity still exist; the dialog is
        // dismissed either way.
        if (showListener.fragment.nameField != null && showListener.fragment.getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) showListener.fragment.getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(showListener.fragment.nameField.getWindowToken(), 0);
        }
        showListener.dialog.dismiss();
    }
}
