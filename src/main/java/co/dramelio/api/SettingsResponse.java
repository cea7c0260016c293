/*
 * Adds the device settings parsed from the reply data to the inherited status; the settings are
 * built from the data even when the status isn't SUCCESS.
 */
package co.dramelio.api;

import co.dramelio.card.settings.CardSettings;
import co.dramelio.gatekeeper.net.GateKeeperResponse;

public class SettingsResponse extends DeviceResponse {
    private CardSettings settings;

    public SettingsResponse(GateKeeperResponse response) {
        super(response);
        settings = new CardSettings(response.getData());
    }

    public CardSettings getSettings() {
        return settings;
    }
}
