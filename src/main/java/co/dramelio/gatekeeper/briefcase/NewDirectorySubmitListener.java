/*
 * Checks the entered name when create is pressed. A valid name is sent to the host, the keyboard
 * is hidden and the dialog is closed; an invalid one shows the error and leaves the dialog open.
 */
package co.dramelio.gatekeeper.briefcase;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class NewDirectorySubmitListener implements View.OnClickListener {

    final NewDirectoryShowListener showListener;

    NewDirectorySubmitListener(NewDirectoryShowListener showListener) {
        this.showListener = showListener;
    }

    @Override
    public void onClick(View view) {
        if (showListener.fragment.isNameValid()) {
            // The name is reported before the dialog is dismissed, combined with the folder type
            // when one is selected.
            showListener.fragment.listener.onDirectoryChosen(showListener.fragment.getEnteredName());

            if (showListener.fragment.nameField != null && showListener.fragment.getActivity() != null) {
                InputMethodManager imm = (InputMethodManager) showListener.fragment.getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(showListener.fragment.nameField.getWindowToken(), 0);
            }
            showListener.dialog.dismiss();
        } else {
            showListener.fragment.showInvalidMessage();
        }
    }
}
