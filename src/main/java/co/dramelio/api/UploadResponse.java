/*
 * Derives a FileEntry for the uploaded file from the reply message, reading the text after the
 * first colon as its path.
 */
package co.dramelio.api;

import co.dramelio.fs.model.EntryType;
import co.dramelio.fs.model.FileEntry;
import co.dramelio.gatekeeper.net.GateKeeperResponse;

public class UploadResponse extends FileResponse {
    protected final FileEntry entry;

    public UploadResponse(GateKeeperResponse response) {
        super(response);
        this.entry = parseEntry();
    }

    /**
     * Takes everything after the first ':', or the whole message when there is none, since indexOf
     * gives -1 and the offset becomes 0. For example "x:/dir/a.txt" gives name "a.txt" and full
     * path "/dir/a.txt". With no slash, the whole remainder is the name and no full path is set. A
     * null message gives a null entry.
     */
    private FileEntry parseEntry() {
        FileEntry entry;
        String infoString = response.getMessage();
        if (infoString == null) {
            entry = null;
        } else {
            int offset = infoString.indexOf(":") + 1;
            String fileString = infoString.substring(offset);
            String name;
            int indexOfSlash = fileString.lastIndexOf("/");

            if (indexOfSlash == -1) {
                name = fileString;
                entry = new FileEntry(name, EntryType.FILE);
            } else {
                name = fileString.substring(indexOfSlash + 1);
                entry = new FileEntry(name, EntryType.FILE);
                entry.setFullPath(fileString);
            }
        }
        return entry;
    }

    public FileEntry getEntry() {
        return entry;
    }

}
