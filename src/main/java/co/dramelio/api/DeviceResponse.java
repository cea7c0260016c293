/*
 * Wraps a gatekeeper reply and derives a FirmwareStatus from its code; status isn't final, so
 * subclasses can overwrite it after parsing.
 */
package co.dramelio.api;

import co.dramelio.gatekeeper.net.GateKeeperResponse;

public class DeviceResponse {

    protected FirmwareStatus status;
    protected GateKeeperResponse response;

    public DeviceResponse(GateKeeperResponse response) {
        this.response = response;
        this.status = toStatus(response);
    }

    /**
     * Both 226 and 213 count as SUCCESS here; 250, which ApiResponse treats as success, maps to
     * UNKNOWN_STATUS.
     */
    private FirmwareStatus toStatus(GateKeeperResponse response) {
        switch (response.getStatus()) {
            case 226:
                return FirmwareStatus.SUCCESS;
            case 530:
                return FirmwareStatus.UNAUTHORIZED;
            case 550:
                return FirmwareStatus.NOT_FOUND;
            case 501:
                return FirmwareStatus.INVALID_DATA;
            case 213:
                return FirmwareStatus.SUCCESS;
            default:
                return FirmwareStatus.UNKNOWN_STATUS;
        }
    }

    public FirmwareStatus getStatus() {
        return status;
    }
}
