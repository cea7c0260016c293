/*
 * Actions that the firmware settings fragment passes to the activity it is attached to.
 */
package co.dramelio.gatekeeper.settings.firmware;

public interface SettingsHost {
    void selectTimeout(int seconds);

    void onUpdateFirmware();

    void onUpdateBootloader();
}
