/*
 * Reads the card's current settings in the background, changes only the timeout, and uploads the
 * whole settings object back. It returns the uploaded settings on success and null on any I/O
 * error or unaccepted status. onResult reports only the failure case, through the presenter's
 * listener, and shows nothing on success.
 */
package co.dramelio.gatekeeper.settings.firmware;

import co.dramelio.api.DeviceResponse;
import co.dramelio.api.FirmwareStatus;
import co.dramelio.api.SettingsResponse;
import co.dramelio.card.settings.CardSettings;
import co.dramelio.gatekeeper.ui.ResultTask;

import java.io.IOException;

class ApplyTimeoutTask extends ResultTask<Void, CardSettings> {
    final CardSettingsPresenter presenter;
    final int timeout;

    ApplyTimeoutTask(CardSettingsPresenter presenter, int timeout) {
        super(presenter);
        this.presenter = presenter;
        this.timeout = timeout;
    }

    @Override
    protected CardSettings doInBackground(Void... params) {
        final SettingsResponse currentSettingsStatus;
        try {
            currentSettingsStatus = this.presenter.card.getSettings();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        final FirmwareStatus getStatus = currentSettingsStatus.getStatus();
        // Both SUCCESS and NOT_FOUND from the read go on to the upload; any other status falls
        // through to null.
        if (getStatus == FirmwareStatus.SUCCESS || getStatus == FirmwareStatus.NOT_FOUND) {
            final CardSettings settings = currentSettingsStatus.getSettings();
            // The full object from the read is uploaded, so every field except the timeout goes
            // back as it was read.
            settings.setTimeout(this.timeout);

            final DeviceResponse updateSettingsStatus;
            try {
                updateSettingsStatus = this.presenter.card.uploadSettings(settings);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            // The settings count as applied only when the upload itself reports SUCCESS.
            if (updateSettingsStatus.getStatus() == FirmwareStatus.SUCCESS) {
                return settings;
            }
        }
        return null;
    }

    @Override
    protected void onResult(CardSettings result) {
        // Null here comes from either I/O failure or an unaccepted status on either call.
        if (result == null) {
            this.presenter.listener.showTimeoutError();
        }
    }
}
