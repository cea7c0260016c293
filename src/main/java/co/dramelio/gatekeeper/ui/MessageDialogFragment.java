/*
 * Shows a one-button alert with a message supplied by the caller. The message is kept in the
 * arguments bundle, not a field, so it survives the fragment being recreated. newInstance is the
 * only code here that fills that bundle.
 */
package co.dramelio.gatekeeper.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import co.dramelio.gatekeeper.R;

public class MessageDialogFragment extends DialogFragment {
    public static MessageDialogFragment newInstance(String message) {
        Bundle arguments = new Bundle();
        arguments.putString("MESSAGE_KEY", message);

        MessageDialogFragment fragment = new MessageDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The key must match the one written in newInstance; a fragment built any other way has
        // null arguments, and this line then throws.
        String errorMessage = getArguments().getString("MESSAGE_KEY");

        // The OK button has a null listener, so pressing it only dismisses the dialog.
        return new AlertDialog.Builder(getActivity())
                .setMessage(errorMessage)
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
