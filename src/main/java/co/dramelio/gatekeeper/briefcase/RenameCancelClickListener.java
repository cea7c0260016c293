/*
 * Handles the rename dialog's cancel button. It hides the soft keyboard when possible and then
 * dismisses the dialog without renaming anything.
 */
package co.dramelio.gatekeeper.briefcase;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class RenameCancelClickListener implements View.OnClickListener {

    final RenameDialogShowListener listener;

    RenameCancelClickListener(RenameDialogShowListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        Log.d(RenameItemDialogFragment.tag, "onClick()");
        InputMethodManager inputManager = null;
        // Without an input field or an attached activity, the keyboard step is skipped, but the
        // dialog is still dismissed.
        if (listener.input != null && listener.fragment.getActivity() != null) {
            inputManager = (InputMethodManager) listener.fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(listener.input.getWindowToken(), 0);
        }

        listener.dialog.dismiss();
    }
}
