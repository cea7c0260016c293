package co.dramelio.gatekeeper.briefcase;

import android.util.Log;

import java.io.File;
import java.io.IOException;

import co.dramelio.fs.model.FileEntry;
import co.dramelio.api.DownloadResponse;
import co.dramelio.api.FileStatus;
import co.dramelio.gatekeeper.ui.ResultTask;

/**
 * Downloads an entry into a temp file made by storageHelper with its extension, then hands that
 * file to the listener.
 */
class DownloadFileTask extends ResultTask<Void, DownloadResponse> {

    final FileActionFragment presenter;
    final FileEntry entry;

    DownloadFileTask(FileActionFragment presenter, FileEntry entry) {
        super(presenter);
        this.presenter = presenter;
        this.entry = entry;
    }

    @Override
    protected DownloadResponse doInBackground(Void... params) {
        // Stays null when createTempFile or downloadToFile throws, which onResult reports as
        // onPreviewFailed.
        DownloadResponse response = null;
        try {
            File file = presenter.storageHelper.createTempFile("." + entry.getExtension(), presenter.getContext());
            response = presenter.fileApi.downloadToFile(entry, file);
        } catch (IOException e) {
            Log.e(FileActionFragment.TAG, e.getMessage());
        }
        return response;
    }

    @Override
    protected void onResult(DownloadResponse response) {
        // Only a SUCCESS status passes the file on; every other status also counts as a failure.
        if (response != null &&
                response != null &&
                FileStatus.SUCCESS.equals(response.getStatus())) {
            ((BriefcaseListener) presenter.listener).onFileDownloaded(entry, response.getFile());
        } else {
            ((BriefcaseListener) presenter.listener).onPreviewFailed();
        }
    }
}
