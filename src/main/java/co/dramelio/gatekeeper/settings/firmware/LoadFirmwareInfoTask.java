/*
 * Reads the firmware and bootloader versions from the card in the background. It sends them to the
 * listener only when the response says SUCCESS. Otherwise the listener's info-error callback runs.
 */
package co.dramelio.gatekeeper.settings.firmware;

import android.util.Log;

import co.dramelio.api.FirmwareStatus;
import co.dramelio.api.FirmwareVersionResponse;
import co.dramelio.gatekeeper.ui.ResultTask;

import java.io.IOException;

class LoadFirmwareInfoTask extends ResultTask<Void, FirmwareVersionResponse> {
    final FirmwarePresenter presenter;

    LoadFirmwareInfoTask(FirmwarePresenter presenter) {
        super(presenter);
        this.presenter = presenter;
    }

    @Override
    protected FirmwareVersionResponse doInBackground(Void... params) {
        try {
            return this.presenter.card.getFirmware();
        } catch (IOException e) {
            Log.e(FirmwarePresenter.TAG, e.getMessage());
            // A null result is reported below as an info error.
            return null;
        }
    }

    @Override
    protected void onResult(FirmwareVersionResponse result) {
        // An I/O failure (null) and a non-SUCCESS status both take the error branch, and calling
        // equals on the constant tolerates a null status.
        if (result != null && FirmwareStatus.SUCCESS.equals(result.getStatus())) {
            this.presenter.listener.showFirmwareInfo(result);
        } else {
            this.presenter.listener.onFirmwareInfoError();
        }
    }
}
