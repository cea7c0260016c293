/*
 * Non-cancelable alert saying that permissions are required. Its only button, OK, calls
 * onRetryPermissions on the host activity, and MainActivity responds by re-running
 * verifyAppPermissions.
 */
package co.dramelio.gatekeeper.main;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import co.dramelio.gatekeeper.R;
import co.dramelio.gatekeeper.ui.BaseDialogFragment;

public class PermissionsRequiredDialog extends BaseDialogFragment {
    public static final String TAG = PermissionsRequiredDialog.class.getCanonicalName();

    PermissionsRequestListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must implement PermissionsRequestListener, or this cast throws
        // ClassCastException; the click listener reads this field.
        listener = (PermissionsRequestListener) activity;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        return builder.setTitle(R.string.permissions_required)
                .setMessage(R.string.permissions_required_description)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new PermissionsRequiredClickListener(this))
                .create();
    }
}
