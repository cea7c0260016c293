/*
 * Shows a confirmation dialog for signing out. Only the positive button is wired to this fragment,
 * which forwards the choice to the host activity.
 */
package co.dramelio.gatekeeper.briefcase;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import co.dramelio.gatekeeper.R;

/**
 * Asks before signing out; its host must be SecureMobileBriefcaseActivity. Cancel only closes the
 * dialog.
 */
public class SignOutDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    public static final String TAG = SignOutDialogFragment.class.getCanonicalName();

    /**
     * Typed as DialogFragment, so callers can show it without a cast.
     */
    public static DialogFragment newInstance() {
        return new SignOutDialogFragment();
    }

    /**
     * Only the sign-out button uses this listener, so which is not checked. A host of any other
     * type makes the cast throw.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((SecureMobileBriefcaseActivity) getActivity()).onLogoutRequested();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.sign_out_confirmation)
                .setPositiveButton(R.string.sign_out, this)
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
