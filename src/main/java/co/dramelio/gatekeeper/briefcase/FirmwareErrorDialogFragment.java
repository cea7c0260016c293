/*
 * Shows a non-cancellable error dialog for a failed firmware update. On retry it runs the firmware
 * check again through the host activity's FirmwareUpdateFragment. The host is captured in
 * onAttach, so onRetry works only once the fragment is attached.
 */
package co.dramelio.gatekeeper.briefcase;

import android.app.Activity;

import co.dramelio.gatekeeper.R;
import co.dramelio.gatekeeper.ui.RetryErrorDialog;

public class FirmwareErrorDialogFragment extends RetryErrorDialog {

    private SecureMobileBriefcaseActivity activity;

    public static FirmwareErrorDialogFragment newInstance() {
        FirmwareErrorDialogFragment fragment = new FirmwareErrorDialogFragment();
        // Because the dialog cannot be cancelled, it has to be closed through one of its own
        // buttons.
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public void onRetry() {
        activity.getFirmwareUpdateFragment().checkFirmware();
    }

    @Override
    protected Integer getTitleResId() {
        return R.string.update_firmware_error_title;
    }

    @Override
    protected int getMessageResId() {
        return R.string.update_firmware_error_message;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is any other activity. onRetry depends on
        // this field being set.
        this.activity = (SecureMobileBriefcaseActivity) activity;
    }
}
