/*
 * Passes a tap on the firmware update action to the host's onUpdateFirmware.
 */
package co.dramelio.gatekeeper.settings.firmware;

import android.view.View;

class UpdateFirmwareClickListener implements View.OnClickListener {
    final FirmwareSettingsFragment fragment;

    UpdateFirmwareClickListener(FirmwareSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.host.onUpdateFirmware();
    }
}
