/*
 * Pushes settings, firmware and bootloader data to the device, and reads the firmware version and
 * settings back, all through one GateKeeperConnection. Each upload stores its data at a fixed
 * device path. When the store reply is 226, it calls completeCommand on that path and wraps the
 * second reply; otherwise it wraps the store reply itself. Reads call retrieve and hand the reply
 * to a response subclass that parses its data.
 */
package co.dramelio.api;

import co.dramelio.card.settings.CardSettings;
import co.dramelio.gatekeeper.net.GateKeeperConnection;
import co.dramelio.gatekeeper.net.GateKeeperResponse;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DeviceApi {
    private final GateKeeperConnection client;

    public DeviceApi(GateKeeperConnection gateKeeperConnection) {
        client = gateKeeperConnection;
    }

    public DeviceResponse uploadSettings(CardSettings settings) throws IOException {
        // getBytes() with no argument encodes the serialized text in the platform default charset.
        byte[] settingsBytes = settings.serialize().getBytes();
        InputStream source = new ByteArrayInputStream(settingsBytes);
        GateKeeperResponse keeperResponse = client.store("/device/settings", source);
        DeviceResponse response;
        if (keeperResponse.getStatus() != 226) {
            response = new DeviceResponse(keeperResponse);
        } else {
            response = new DeviceResponse(client.completeCommand("/device/settings"));
        }
        return response;
    }

    /**
     * The caller's stream is read by store but isn't closed in this method, so closing it stays
     * with the caller.
     */
    public DeviceResponse uploadFirmware(InputStream stream) throws IOException {
        GateKeeperResponse keeperResponse = client.store("/device/firmware", stream);
        DeviceResponse response;
        if (keeperResponse.getStatus() != 226) {
            response = new DeviceResponse(keeperResponse);
        } else {
            keeperResponse = client.completeCommand("/device/firmware");
            response = new DeviceResponse(keeperResponse);
        }
        return response;

    }

    public FirmwareVersionResponse getFirmware() throws IOException {
        // FirmwareVersionResponse turns a SUCCESS into UNKNOWN_STATUS when either version is
        // missing from the reply data.
        GateKeeperResponse response = client.retrieve("/device/firmware");
        return new FirmwareVersionResponse(response);
    }

    public DeviceResponse uploadBootloader(InputStream stream) throws IOException {
        GateKeeperResponse keeperResponse = client.store("/device/bootld", stream);
        DeviceResponse response;
        if (keeperResponse.getStatus() != 226) {
            response = new DeviceResponse(keeperResponse);
        } else {
            keeperResponse = client.completeCommand("/device/bootld");
            response = new DeviceResponse(keeperResponse);
        }
        return response;
    }

    public SettingsResponse getSettings() throws IOException {
        GateKeeperResponse response = client.retrieve("/device/settings");
        return new SettingsResponse(response);
    }

}
