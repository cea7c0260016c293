/*
 * Reads the card settings in the background and always hands the result to the view's showConfig.
 * On I/O failure it logs the error and passes null settings.
 */
package co.dramelio.gatekeeper.settings.firmware;

import android.util.Log;

import co.dramelio.api.SettingsResponse;
import co.dramelio.card.settings.CardSettings;
import co.dramelio.gatekeeper.ui.ResultTask;

import java.io.IOException;

class LoadCardConfigTask extends ResultTask<Void, SettingsResponse> {
    final CardSettingsPresenter presenter;

    LoadCardConfigTask(CardSettingsPresenter presenter) {
        super(presenter);
        this.presenter = presenter;
    }

    @Override
    protected SettingsResponse doInBackground(Void... params) {
        final SettingsResponse response;
        try {
            response = this.presenter.card.getSettings();
        } catch (IOException e) {
            // Returning null lets onResult still call showConfig, so the view hears about the
            // failure.
            Log.e(CardSettingsPresenter.TAG, "Error retrieving card configuration values", e);
            return null;
        }
        return response;
    }

    @Override
    protected void onResult(SettingsResponse response) {
        // The response status is not consulted here; settings from any non-null response are
        // passed on.
        final CardSettings settings = (response == null) ? null : response.getSettings();
        this.presenter.listener.showConfig(settings);
    }
}
