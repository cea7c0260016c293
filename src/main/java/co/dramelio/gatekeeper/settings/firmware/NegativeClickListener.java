/*
 * No button of the timeout dialog: it cancels the dialog so CancelListener restores the spinner on
 * the same path as a back-press.
 */
package co.dramelio.gatekeeper.settings.firmware;

import android.content.DialogInterface;

class NegativeClickListener implements DialogInterface.OnClickListener {
    final FirmwareSettingsFragment fragment;

    NegativeClickListener(FirmwareSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
