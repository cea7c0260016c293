/*
 * Callbacks that FirmwarePresenter's tasks use for version info, import outcome and a failed info
 * read.
 */
package co.dramelio.gatekeeper.settings.firmware;

import co.dramelio.api.FirmwareVersionResponse;

public interface FirmwareView {
    void showFirmwareInfo(FirmwareVersionResponse info);

    void onFirmwareImportSuccess();

    void onFirmwareImportFailure();

    void onFirmwareInfoError();
}
