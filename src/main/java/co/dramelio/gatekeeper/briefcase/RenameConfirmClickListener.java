/*
 * Handles the rename dialog's save button. The trimmed text is checked with NameValidator. A VALID
 * name is passed, with any folder suffix re-added by withExtension, to the host's
 * onRenameConfirmed, and then the keyboard is hidden and the dialog closed. Any other result shows
 * the invalid-name message and keeps the dialog open.
 */
package co.dramelio.gatekeeper.briefcase;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import co.dramelio.gatekeeper.util.NameValidation;
import co.dramelio.gatekeeper.util.NameValidator;

class RenameConfirmClickListener implements View.OnClickListener {

    final RenameDialogShowListener listener;

    RenameConfirmClickListener(RenameDialogShowListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
            // Trimming means "  notes " is validated and sent as "notes".
            String fileName = listener.input.getText().toString().trim();
            NameValidation validation = NameValidator.validate(fileName);
            if (validation == NameValidation.VALID) {
                // The rename request goes out before the dialog is dismissed.
                listener.fragment.listener.onRenameConfirmed(listener.fragment.entry, listener.fragment.withExtension(fileName));

                InputMethodManager inputManager = null;
                if (listener.input != null && listener.fragment.getActivity() != null) {
                    inputManager = (InputMethodManager) listener.fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(listener.input.getWindowToken(), 0);
                }

                listener.dialog.dismiss();
            } else {
                // Once shown, the message stays visible. Nothing in this handler hides it again
                // after a later valid entry.
                listener.invalidMessage.setVisibility(View.VISIBLE);
            }
    }
}
