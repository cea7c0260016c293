/*
 * Pairs the status of a retrieve with the local File it was asked to write; the file is kept
 * whatever the status.
 */
package co.dramelio.api;

import co.dramelio.gatekeeper.net.GateKeeperResponse;
import java.io.File;

public class DownloadResponse extends FileResponse {
    protected final File file;

    public DownloadResponse(GateKeeperResponse response, File file) {
        super(response);
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
