/*
 * Deletes one entry through the presenter's fileApi on a background thread. onResult then calls
 * onDeleted or onDeleteFailed on the presenter's listener.
 */
package co.dramelio.gatekeeper.briefcase;

import android.util.Log;

import java.io.IOException;

import co.dramelio.fs.model.FileEntry;
import co.dramelio.api.FileStatus;
import co.dramelio.gatekeeper.ui.ResultTask;

class DeleteFileTask extends ResultTask<Void, FileStatus> {

    final FileActionFragment presenter;
    final FileEntry entry;

    DeleteFileTask(FileActionFragment presenter, FileEntry entry) {
        super(presenter);
        this.presenter = presenter;
        this.entry = entry;
    }

    @Override
    protected FileStatus doInBackground(Void... params) {
        // The status stays null when deleteEntry throws. The exception is only logged, and
        // onResult treats null as a failure.
        FileStatus fileStatus = null;
        try {
            fileStatus = presenter.fileApi.deleteEntry(entry).getStatus();
        } catch (IOException e) {
            Log.e(FileActionFragment.TAG, e.getMessage());
        }
        return fileStatus;
    }

    @Override
    protected void onResult(FileStatus fileStatus) {
        // Only a SUCCESS status counts. Null and every other status lead to onDeleteFailed.
        if (fileStatus != null && fileStatus.equals(FileStatus.SUCCESS)) {
            ((BriefcaseListener) presenter.listener).onDeleted();
        } else {
            ((BriefcaseListener) presenter.listener).onDeleteFailed();
        }
    }
}
