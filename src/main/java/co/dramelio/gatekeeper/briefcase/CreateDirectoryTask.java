/*
 * Creates a directory on the card through the fragment's FileApi in the background and reports the
 * outcome to the fragment's listener. doInBackground forwards to doCreateDirectory. onResult casts
 * the returned object back to FileStatus for onCreateDirectoryResult.
 */
package co.dramelio.gatekeeper.briefcase;

import android.util.Log;

import co.dramelio.api.FileStatus;
import co.dramelio.gatekeeper.ui.ResultTask;

import java.io.IOException;

class CreateDirectoryTask extends ResultTask {
  final FileActionFragment fileActionFragment;
  final String path;

  CreateDirectoryTask(FileActionFragment fileActionFragment, String path) {
    super(fileActionFragment);
    this.fileActionFragment = fileActionFragment;
    this.path = path;
  }

  protected FileStatus doCreateDirectory(Void... params) {
    // Stays null when makeDirectory throws IOException, and the result handler counts null as a
    // failure.
    FileStatus fileStatus = null;
    try {
      fileStatus = fileActionFragment.fileApi.makeDirectory(path).getStatus();
    } catch (IOException e) {
      Log.e(FileActionFragment.TAG, e.getMessage());
    }
    return fileStatus;
  }

  protected void onCreateDirectoryResult(FileStatus result) {
    // Null or non-SUCCESS triggers onCreateDirectoryFailed, which shows an alert. Success triggers
    // onDirectoryCreated, which reloads the listing.
    if (result == null || !result.equals(FileStatus.SUCCESS)) {
      ((BriefcaseListener) fileActionFragment.listener).onCreateDirectoryFailed();
    } else {
      ((BriefcaseListener) fileActionFragment.listener).onDirectoryCreated();
    }
  }

  @Override
  protected void onResult(Object o) {
    // The cast holds because doInBackground returns only doCreateDirectory's FileStatus or null.
    onCreateDirectoryResult((FileStatus) o);
  }

  @Override
  protected Object doInBackground(Object[] params) {
    return doCreateDirectory((Void[]) params);
  }
}
