/*
 * Checks and, if needed, installs device firmware off the main thread. It asks the device for its
 * firmware status. UNAUTHORIZED maps to UPDATE_FIRMWARE_UNAUTHORIZED. On SUCCESS it compares the
 * device's version with the configured one and installs the bundled asset through CardVerifierAlt
 * when the configured version is newer. Any other status, and any IOException, maps to
 * UPDATE_FIRMWARE_ERROR. onPostExecute clears the fragment's updating flag, saves the up-to-date
 * flag on success or when already current, and then notifies the listener.
 */
package co.dramelio.gatekeeper.briefcase;

import static co.dramelio.gatekeeper.briefcase.FirmwareUpdateResult.FIRMWARE_UP_TO_DATE;
import static co.dramelio.gatekeeper.briefcase.FirmwareUpdateResult.UPDATE_FIRMWARE_ERROR;
import static co.dramelio.gatekeeper.briefcase.FirmwareUpdateResult.UPDATE_FIRMWARE_SUCCESS;
import static co.dramelio.gatekeeper.briefcase.FirmwareUpdateResult.UPDATE_FIRMWARE_UNAUTHORIZED;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import co.dramelio.api.FirmwareStatus;
import co.dramelio.api.FirmwareVersionResponse;
import co.dramelio.gatekeeper.ui.CardVerifierAlt;
import co.dramelio.gatekeeper.util.Version;

class FirmwareUpdateTask extends AsyncTask<Void, Void, FirmwareUpdateResult> {

    final FirmwareUpdateFragment fragment;

    FirmwareUpdateTask(FirmwareUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected FirmwareUpdateResult doInBackground(Void... params) {
        FirmwareUpdateResult result;
        try {
            // An IOException from this device call falls through to the outer catch and yields
            // UPDATE_FIRMWARE_ERROR.
            FirmwareVersionResponse current = fragment.firmwareSource.getFirmware();
            if (FirmwareStatus.UNAUTHORIZED.equals(current.getStatus())) {
                result = UPDATE_FIRMWARE_UNAUTHORIZED;
            }  else if (FirmwareStatus.SUCCESS.equals(current.getStatus())) {
                Version deviceVersion = new Version(current.getFirmVersion());
                // deviceVersion is the version the device reports; the update runs only when
                // isNewerThan holds for the AppConfig version against it.
                if (fragment.firmwareController.getCurrentFirmwareVersion().isNewerThan(deviceVersion)) {
                    // try-with-resources closes the asset stream after installFirmware returns or
                    // throws. A failure to open the asset is caught by the outer catch.
                    try (InputStream inputStream = fragment.assets.open(fragment.firmwareController.getBundledFirmwareFileLocation())) {
                        CardVerifierAlt verifier = new CardVerifierAlt(fragment.firmwareSource);
                        boolean updated = verifier.installFirmware(inputStream);
                        // installFirmware's boolean alone decides between success and error.
                        result = updated ? UPDATE_FIRMWARE_SUCCESS : UPDATE_FIRMWARE_ERROR;
                    }
                } else {
                    result = FIRMWARE_UP_TO_DATE;
                }
            } else {
               // Covers every status other than UNAUTHORIZED and SUCCESS.
               result = UPDATE_FIRMWARE_ERROR;
            }
        } catch (IOException e) {
            // Any IOException in the block above ends here, whether it comes from the device call
            // or from opening the asset.
            Log.e(fragment.tag, "Error updating firmware", e);
            result = UPDATE_FIRMWARE_ERROR;
        }
        return result;
    }

    @Override
    protected void onPostExecute(FirmwareUpdateResult result) {
        // Cleared first, so a later checkFirmware can start a new task even if no listener is
        // attached.
        fragment.updating = false;
        // The up-to-date flag is saved only for these two results. UNAUTHORIZED and ERROR leave it
        // unchanged, so the next checkFirmware queries the device again. For example, after a
        // SUCCESS, the next checkFirmware reports FIRMWARE_UP_TO_DATE without starting a task.
        if (UPDATE_FIRMWARE_SUCCESS == result || FIRMWARE_UP_TO_DATE == result) {
            fragment.versionChecker.setFirmwareUpToDate(true);
        }
        // With no listener attached, the result is dropped, but the flag above has already been
        // saved.
        if (fragment.listener != null) {
            fragment.listener.onUpdateResult(result);
        }
    }
}
