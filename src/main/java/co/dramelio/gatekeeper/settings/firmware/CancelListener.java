/*
 * Puts the timeout spinner back on the position stored in its tag when the confirmation dialog is
 * cancelled, undoing the pending pick.
 */
package co.dramelio.gatekeeper.settings.firmware;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {
    final FirmwareSettingsFragment fragment;

    CancelListener(FirmwareSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The tag holds the last confirmed position, set by showTimeout or ConfirmClickListener.
        this.fragment.timeoutSpinner.setSelection((int) this.fragment.timeoutSpinner.getTag(), true);
    }
}
