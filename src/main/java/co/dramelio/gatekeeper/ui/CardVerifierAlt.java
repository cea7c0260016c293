/*
 * Uploads a firmware image to a card through DeviceApi and then waits for the card to answer
 * again. installFirmware returns true only when the upload response status is SUCCESS, and an
 * IOException during upload gives false.
 */
package co.dramelio.gatekeeper.ui;

import java.io.IOException;
import java.io.InputStream;

import co.dramelio.api.DeviceApi;
import co.dramelio.api.DeviceResponse;
import co.dramelio.api.FirmwareStatus;

public class CardVerifierAlt {
    private DeviceApi device;

    public CardVerifierAlt(DeviceApi device) {
        this.device = device;
    }

    /**
     * Polls getFirmware until one call returns without IOException and gives up silently after 10
     * failures, with no delay between tries; the outcome does not change installFirmware's result.
     */
    private void waitForCardReply() {
        int errorCount = 0;

        while (errorCount < 10) {
            try {
                device.getFirmware();
                break;
            } catch (IOException e) {
                errorCount++;
            }
        }
    }

    public boolean installFirmware(InputStream firmwareImage) {
        boolean complete = false;

        try {
            DeviceResponse response = device.uploadFirmware(firmwareImage);

            if (FirmwareStatus.SUCCESS.equals(response.getStatus())) {
                waitForCardReply();
                complete = true;
            }
        } catch (IOException ex) {
            // no-op
        }

        return complete;
    }
}
