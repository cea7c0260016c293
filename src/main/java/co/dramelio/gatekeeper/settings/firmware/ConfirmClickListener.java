/*
 * Positive button of the timeout dialog: it records the chosen position as confirmed and asks the
 * host to apply that option's seconds.
 */
package co.dramelio.gatekeeper.settings.firmware;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final FirmwareSettingsFragment fragment;
    final int position;

    ConfirmClickListener(FirmwareSettingsFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The tag is updated first, so later selection events compare against the newly confirmed
        // position.
        this.fragment.timeoutSpinner.setTag(this.position);
        this.fragment.host.selectTimeout(
                this.fragment.getTimeoutOptions().get(this.position).seconds);
    }
}
