/*
 * Outcome callbacks that ImportConfigTask sends to ConfigImporter's listener after an import.
 */
package co.dramelio.gatekeeper.settings.firmware;

public interface ImportCallback {
    void onConfigImportSuccess();

    void onConfigImportFailure();
}
