/*
 * Holds a file-operation reply and the FileStatus derived from its code; the second constructor
 * supplies a status with no reply, leaving response null.
 */
package co.dramelio.api;

import co.dramelio.gatekeeper.net.GateKeeperResponse;

public class FileResponse {
    protected final FileStatus status;
    protected final GateKeeperResponse response;

    public FileResponse(GateKeeperResponse response) {
        this.response = response;
        this.status = toStatus(response);
    }

    public FileResponse(FileStatus status) {
        this.response = null;
        this.status = status;
    }

    /**
     * Codes 226, 250, 257 and 213 all mean SUCCESS, 530 and 550 map to UNAUTHORIZED and NOT_FOUND,
     * and anything else maps to UNKNOWN_STATUS; FILE_ALREADY_EXISTS is never produced here.
     */
    private FileStatus toStatus(GateKeeperResponse response) {
        switch (response.getStatus()) {
            case 226:
                return FileStatus.SUCCESS;
            case 250:
                return FileStatus.SUCCESS;
            case 257:
                return FileStatus.SUCCESS;
            case 530:
                return FileStatus.UNAUTHORIZED;
            case 550:
                return FileStatus.NOT_FOUND;
            case 213:
                return FileStatus.SUCCESS;
            default:
                return FileStatus.UNKNOWN_STATUS;
        }
    }

    public FileStatus getStatus() {
        return status;
    }
}
