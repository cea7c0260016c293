package co.dramelio.gatekeeper.briefcase;

import co.dramelio.fs.model.FileEntry;

/**
 * Implemented by the activity hosting RenameItemDialogFragment; onRenameConfirmed receives the name
 * with any folder suffix.
 */
public interface FileActionListener {
    void onRenameRequested(FileEntry entry);

    void onRenameConfirmed(FileEntry entry, String newName);
}
