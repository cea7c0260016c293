/*
 * Extracts the boot and firmware version strings from a firmware reply's data and refines the
 * inherited status: a reply coded as success that lacks either version is reported as
 * UNKNOWN_STATUS.
 */
package co.dramelio.api;

import co.dramelio.gatekeeper.net.GateKeeperResponse;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FirmwareVersionResponse extends DeviceResponse {

    private static final String TAG = FirmwareVersionResponse.class.getCanonicalName();
    private String bootVersion;
    private String firmVersion;

    public FirmwareVersionResponse(GateKeeperResponse response) {
        super(response);
        bootVersion = parseVersion("BOOT:\\s*(\\S*)");
        firmVersion = parseVersion("FIRM:\\s*(\\S*)");

        if (status == FirmwareStatus.SUCCESS &&
                (bootVersion == null || firmVersion == null)) {
            status = FirmwareStatus.UNKNOWN_STATUS;
        }

    }

    /**
     * Returns the first capture after the label, so data "BOOT: 1.2\nFIRM: 3.4" gives "1.2" for
     * the BOOT pattern; because \S* can match nothing, a label at the very end of the data yields
     * an empty string, not null.
     */
    private String parseVersion(String regex) {
        String data = response.getData();
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(data);
        if (matcher.find()) {
            return matcher.group(1);
        } else {
            return null;
        }
    }

    public String getBootVersion() {
        return bootVersion;
    }

    public String getFirmVersion() {
        return firmVersion;
    }
}
