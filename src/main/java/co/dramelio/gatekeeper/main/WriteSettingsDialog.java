/*
 * Alert that MainActivity shows on API 23 and above while the app cannot write system settings. It
 * has only the write-settings message and an OK button handled by WriteSettingsClickListener, and
 * the builder marks the dialog as not cancelable.
 */
package co.dramelio.gatekeeper.main;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import co.dramelio.gatekeeper.R;
import co.dramelio.gatekeeper.ui.BaseDialogFragment;

public class WriteSettingsDialog extends BaseDialogFragment {
    public static final String TAG = WriteSettingsDialog.class.getCanonicalName();

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        return builder.setMessage(R.string.write_settings_permission)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new WriteSettingsClickListener(this))
                .create();
    }
}
