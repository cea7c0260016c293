/*
 * Builds a non-cancellable alert dialog with the progress layout. The title and optional message
 * travel in the fragment arguments, and onCreateDialog reads them back when it builds the dialog.
 */
package co.dramelio.gatekeeper.briefcase;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import co.dramelio.gatekeeper.R;

public class ProgressDialogFragment extends DialogFragment {

    public final static String tag = ProgressDialogFragment.class.getCanonicalName();

    private static ProgressDialogFragment newInstanceWithArgs(Bundle args) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        fragment.setArguments(args);
        // The fragment is made non-cancellable here, and the dialog builder repeats this, so back
        // presses and outside touches cannot close it.
        fragment.setCancelable(false);
        return fragment;
    }

    /**
     * A null message is stored as given, and onCreateDialog then adds no message line.
     */
    public static ProgressDialogFragment newInstance(String title, String message) {
        Bundle args = new Bundle();
        args.putString("TITLE_KEY", title);
        args.putString("MESSAGE_KEY", message);
        return newInstanceWithArgs(args);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // These keys must match the ones newInstance writes. A mismatch yields null and an empty
        // title.
        String title = getArguments().getString("TITLE_KEY");
        String message = getArguments().getString("MESSAGE_KEY");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(R.layout.dialog_progress)
                .setCancelable(false);
        // A message is added only when one was supplied.
        if (message != null) {
            builder.setMessage(message);
        }
        return builder.create();
    }
}
