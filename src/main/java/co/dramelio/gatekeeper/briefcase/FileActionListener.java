package co.dramelio.gatekeeper.briefcase;

import co.dramelio.fs.model.FileEntry;

/**
 * Implemented by the activity hosting RenameItemDialogFragment; onFileRenamed receives the name
 * with any folder suffix.
 */
public interface FileActionListener {
    void onRenameRequested(FileEntry entry);

    void onFileRenamed(FileEntry entry, String newName);
}
