/*
 * Receives the start of a firmware update and its final result.
 */
package co.dramelio.gatekeeper.briefcase;

public interface FirmwareUpdateListener {
    void onUpdateStarted();

    void onUpdateResult(FirmwareUpdateResult state);
}
