/*
 * Retained fragment that holds the DeviceApi for the card-settings tasks. loadConfig and
 * applyTimeout each start a new task that reads presenter.card and reports to presenter.listener.
 */
package co.dramelio.gatekeeper.settings.firmware;

import co.dramelio.api.DeviceApi;
import co.dramelio.gatekeeper.ui.RetainedListenerFragment;

public class CardSettingsPresenter extends RetainedListenerFragment<CardSettingsView> {
    public static final String TAG = CardSettingsPresenter.class.getCanonicalName();

    /**
     * Package-private so LoadCardConfigTask and ApplyTimeoutTask read it directly.
     */
    DeviceApi card;

    public static CardSettingsPresenter create(DeviceApi card) {
        final CardSettingsPresenter presenter = new CardSettingsPresenter();
        presenter.setCard(card);
        return presenter;
    }

    private void setCard(DeviceApi card) {
        this.card = card;
    }

    public void loadConfig() {
        new LoadCardConfigTask(this).execute();
    }

    public void applyTimeout(int timeout) {
        new ApplyTimeoutTask(this, timeout).execute();
    }
}
