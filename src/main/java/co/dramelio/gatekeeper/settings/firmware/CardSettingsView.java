/*
 * Callbacks that the card-settings tasks use for loaded settings or a timeout failure.
 */
package co.dramelio.gatekeeper.settings.firmware;

import co.dramelio.card.settings.CardSettings;

public interface CardSettingsView {
    void showConfig(CardSettings settings);

    void showTimeoutError();
}
