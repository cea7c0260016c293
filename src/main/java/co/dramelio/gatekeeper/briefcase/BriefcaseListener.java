/*
 * Callbacks through which the briefcase file tasks report their outcomes. The tasks reach these
 * methods by casting their presenter's listener, so whatever fills that listener must implement
 * this interface.
 */
package co.dramelio.gatekeeper.briefcase;

import java.io.File;
import java.util.List;

import co.dramelio.fs.model.FileEntry;

public interface BriefcaseListener {
    void onFilesLoaded(List<FileEntry> fileEntries);

    void onFilesLoadFailed();

    void onCreateDirectoryFailed();

    void onRenamed(FileEntry entry);

    void onRenameFailed(FileEntry entry);

    void onDeleted();

    void onDeleteFailed();

    void onUploaded();

    void onUploadFailed();

    void onDownloaded();

    void onDownloadFailed();

    void onPreviewFailed();

    /**
     * Receives the entry together with the local file it was downloaded into. It is the success
     * counterpart of onPreviewFailed.
     */
    void onFileDownloaded(FileEntry fileEntry, File file);

    void onDirectoryCreated();
}
