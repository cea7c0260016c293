/*
 * Receives the entry the user agreed to delete in the confirmation dialog.
 */
package co.dramelio.gatekeeper.briefcase;

import co.dramelio.fs.model.FileEntry;

public interface DeleteListener {
    void onDeleteConfirmed(FileEntry fileEntry);
}
