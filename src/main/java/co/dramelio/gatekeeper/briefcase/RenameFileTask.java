/*
 * Renames one entry through fileApi in the background and reports the result through onRenamed or
 * onRenameFailed, passing the original entry either way.
 */
package co.dramelio.gatekeeper.briefcase;

import android.util.Log;

import java.io.IOException;

import co.dramelio.fs.model.FileEntry;
import co.dramelio.api.FileStatus;
import co.dramelio.gatekeeper.ui.ResultTask;

class RenameFileTask extends ResultTask<Void, FileStatus> {

    final FileActionFragment presenter;
    final FileEntry entry;
    final String newName;

    RenameFileTask(FileActionFragment presenter, FileEntry entry, String name) {
        super(presenter);
        this.presenter = presenter;
        this.entry = entry;
        this.newName = name;
    }

    @Override
    protected FileStatus doInBackground(Void... params) {
        FileStatus fileStatus;
        try {
            fileStatus = presenter.fileApi.renameEntry(entry, newName).getStatus();
        } catch (IOException e) {
            Log.e(FileActionFragment.TAG, "Error renaming file", e);
            // An IOException is turned into a non-success status, so onResult reports
            // onRenameFailed.
            fileStatus = FileStatus.UNKNOWN_STATUS;
        }
        return fileStatus;
    }

    @Override
    protected void onResult(FileStatus fileStatus) {
        // Null is possible only if getStatus returns null. Like every status other than SUCCESS,
        // it is reported as a failure.
        if (fileStatus != null &&
                FileStatus.SUCCESS.equals(fileStatus)) {
            ((BriefcaseListener) presenter.listener).onRenamed(entry);
        } else {
            ((BriefcaseListener) presenter.listener).onRenameFailed(entry);
        }
    }
}
