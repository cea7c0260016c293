/*
 * Passes a tap on the bootloader update action to the host's onUpdateBootloader.
 */
package co.dramelio.gatekeeper.settings.firmware;

import android.view.View;

class UpdateBootloaderClickListener implements View.OnClickListener {
    final FirmwareSettingsFragment fragment;

    UpdateBootloaderClickListener(FirmwareSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.host.onUpdateBootloader();
    }
}
