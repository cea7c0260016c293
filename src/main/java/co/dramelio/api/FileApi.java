/*
 * Offers remote file operations: listing, upload, download, rename, delete and directory creation.
 * Each is one call on the shared GateKeeperConnection, and its reply is wrapped in a FileResponse
 * or a subclass. Uploads use the same store-then-completeCommand order as the other APIs,
 * completing only after a 226 store reply. getFreeSpace and getTransferredBytes read connection
 * state directly without sending a request.
 */
package co.dramelio.api;

import android.util.Log;
import co.dramelio.fs.model.EntryType;
import co.dramelio.fs.model.FileEntry;
import co.dramelio.fs.FileUtils;
import co.dramelio.gatekeeper.net.GateKeeperConnection;
import co.dramelio.gatekeeper.net.GateKeeperResponse;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FileApi {
    public static final String TAG = FileApi.class.getCanonicalName();

    private final GateKeeperConnection client;

    public FileApi(GateKeeperConnection gateKeeperConnection) {
        client = gateKeeperConnection;
    }

    public long getFreeSpace() {
        return client.getFreeSpace();
    }

    /**
     * Comes straight from the connection: the bytes of its running store or retrieveFile so far.
     */
    public long getTransferredBytes() {
        return client.getTransferredBytes();
    }

    public FileResponse deleteEntry(FileEntry entry) throws IOException {
        // Files and directories take different commands, so the entry type selects between delete
        // and removeDirectory; any type other than FILE is handled as a directory.
        GateKeeperResponse response = entry.getType() == EntryType.FILE ?
                client.delete(entry.getFullPath()) :
                client.removeDirectory(entry.getFullPath());
        return new FileResponse(response);
    }

    public FileResponse renameEntry(FileEntry entry, String newName) throws IOException {
        // The target is the entry's parent path joined with newName, and it is passed to rename.
        String targetPath = FileUtils.joinPath(new String[]{entry.getParentPath(), newName});
        // The entry passed in keeps its old path after the rename, so it has to be relisted or
        // rebuilt to reflect the new name.
        GateKeeperResponse response = client.rename(entry.getFullPath(), targetPath);
        return new FileResponse(response);
    }

    public DownloadResponse downloadToFile(FileEntry entry, File file) throws IOException {
        GateKeeperResponse response = client.retrieveFile(entry.getFullPath(), file);
        return new DownloadResponse(response, file);
    }

    public DirectoryListingResponse listDirectory(String remotePath) throws IOException {
        GateKeeperResponse response = client.listFiles(remotePath);
        // remotePath travels with the reply so that each parsed entry gets a full path under it.
        return new DirectoryListingResponse(response, remotePath);
    }

    public UploadResponse uploadFile(InputStream source, String cardPath) throws IOException {
        Log.d(TAG, "putFile(InputStream, cardPath");
        Log.d(TAG, "putFile(): cardPath = " + cardPath);
        GateKeeperResponse keeperResponse = client.store(cardPath, source);
        UploadResponse response;
        // UploadResponse builds its entry from the message of whichever reply is wrapped: the
        // completion reply after a 226, or the store reply otherwise.
        if (keeperResponse.getStatus() != 226) {
            response = new UploadResponse(keeperResponse);
        } else {
            keeperResponse = client.completeCommand(cardPath);
            response = new UploadResponse(keeperResponse);
        }
        return response;
    }

    public FileResponse deleteFile(String cardPath) throws IOException {
        // Unlike deleteEntry, this always uses removeFile, so cardPath is expected to name a file.
        GateKeeperResponse response = client.removeFile(cardPath);
        return new FileResponse(response);
    }

    public FileResponse makeDirectory(String cardPath) throws IOException {
        GateKeeperResponse response = client.makeDirectory(cardPath);
        return new FileResponse(response);
    }
}
