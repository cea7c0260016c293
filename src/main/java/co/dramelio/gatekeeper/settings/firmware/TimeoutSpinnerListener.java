/*
 * Reacts to spinner selections by opening the confirm dialog when the user picks a position other
 * than the confirmed one stored in the tag.
 */
package co.dramelio.gatekeeper.settings.firmware;

import android.view.View;
import android.widget.AdapterView;

class TimeoutSpinnerListener implements AdapterView.OnItemSelectedListener {
    final FirmwareSettingsFragment fragment;

    TimeoutSpinnerListener(FirmwareSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A null tag means no config has been shown yet. A position equal to the tag comes from
        // showTimeout or CancelListener setting it, so neither opens a dialog.
        if (this.fragment.timeoutSpinner.getTag() != null
                && position != (int) this.fragment.timeoutSpinner.getTag()) {
            this.fragment.showUpdateConfirm(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // do nothing
    }
}
