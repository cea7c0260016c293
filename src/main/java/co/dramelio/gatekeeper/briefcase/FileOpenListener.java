/*
 * Receives the file entry for which deletion was asked.
 */
package co.dramelio.gatekeeper.briefcase;

import co.dramelio.fs.model.FileEntry;

public interface FileOpenListener {
    void onDeleteRequested(FileEntry entry);
}
