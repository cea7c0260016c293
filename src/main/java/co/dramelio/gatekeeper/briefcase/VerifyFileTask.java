package co.dramelio.gatekeeper.briefcase;

import android.util.Log;

import java.io.File;
import java.io.IOException;

import co.dramelio.fs.model.FileEntry;
import co.dramelio.api.FileStatus;
import co.dramelio.gatekeeper.ui.ResultTask;

/**
 * Checks an entry by downloading it into a file from storageHelper; only a successful download
 * counts as verified.
 */
class VerifyFileTask extends ResultTask<Void, FileStatus> {

    final FileActionFragment presenter;
    final FileEntry entry;

    VerifyFileTask(FileActionFragment presenter, FileEntry entry) {
        super(presenter);
        this.presenter = presenter;
        this.entry = entry;
    }

    @Override
    protected FileStatus doInBackground(Void... params) {
        FileStatus fileStatus;
        // Without an available client no download is tried and the result is UNKNOWN_STATUS,
        // reported as onDownloadFailed.
        if (presenter.storageHelper.isExternalStorageMounted()) {
            // Preset so an IOException still leaves a non-null, non-success status.
            fileStatus = FileStatus.UNKNOWN_STATUS;
            try {
                File downloadFile = presenter.storageHelper.getDownloadFile(entry.getName());
                fileStatus = presenter.fileApi.downloadToFile(entry, downloadFile).getStatus();
            } catch (IOException e) {
                Log.e(FileActionFragment.TAG, e.getMessage());
            }
        } else {
            fileStatus = FileStatus.UNKNOWN_STATUS;
        }
        return fileStatus;
    }

    @Override
    protected void onResult(FileStatus fileStatus) {
        if (fileStatus != null && fileStatus == FileStatus.SUCCESS) {
            ((BriefcaseListener) presenter.listener).onDownloaded();
        } else {
            ((BriefcaseListener) presenter.listener).onDownloadFailed();
        }
    }
}
