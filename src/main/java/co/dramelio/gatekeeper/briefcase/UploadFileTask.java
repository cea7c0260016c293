/*
 * Uploads one piece of content in the background. The URI string is the key for both opening the
 * stream and looking up the display name through FileContentReader. The stream is passed to
 * fileApi.uploadFile. Any exception becomes UNKNOWN_STATUS, and onResult calls onUploaded only for
 * SUCCESS.
 */
package co.dramelio.gatekeeper.briefcase;

import android.net.Uri;
import android.util.Log;

import java.io.InputStream;

import co.dramelio.api.FileStatus;
import co.dramelio.fs.FileUtils;
import co.dramelio.gatekeeper.ui.ResultTask;

/**
 * Uploads the content behind uri to the path FileUtils.joinPath builds from directoryPath and the
 * source's display name.
 */
class UploadFileTask extends ResultTask<Void, FileStatus> {

    final FileActionFragment presenter;
    final Uri uri;
    /**
     * Used only through the URI string, for both openStream and getDisplayName.
     */
    final FileContentReader source;
    final String directoryPath;

    UploadFileTask(FileActionFragment presenter, Uri uri, FileContentReader source, String directoryPath) {
        super(presenter);
        this.presenter = presenter;
        this.uri = uri;
        this.source = source;
        this.directoryPath = directoryPath;
    }

    @Override
    protected FileStatus doInBackground(Void... args) {
        FileStatus fileStatus;
        try {
            // The same string is passed to both reader methods, so both must accept the URI's
            // string form.
            String sourcePath = uri.toString();
            // The stream is closed after uploadFile returns or throws.
            try (InputStream inputStream = source.openStream(sourcePath)) {
                String displayName = source.getDisplayName(sourcePath);
                fileStatus = presenter.fileApi.uploadFile(inputStream, FileUtils.joinPath(directoryPath, displayName)).getStatus();
            }
        } catch (Exception e) {
            Log.e(FileActionFragment.TAG, e.getMessage());
            fileStatus = FileStatus.UNKNOWN_STATUS;
        }
        return fileStatus;
    }

    @Override
    protected void onResult(FileStatus fileStatus) {
        // UNKNOWN_STATUS and every other status other than SUCCESS lead to onUploadFailed.
        if (fileStatus != null && fileStatus == FileStatus.SUCCESS) {
            ((BriefcaseListener) presenter.listener).onUploaded();
        } else {
            ((BriefcaseListener) presenter.listener).onUploadFailed();
        }
    }
}
