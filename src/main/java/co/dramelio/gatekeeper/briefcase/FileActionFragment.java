/*
 * Holds the FileApi and StorageHelper for the briefcase screen and starts one background task per
 * file action. The activity finds it by TAG and creates it through newInstance. Each action method
 * builds a new task around this fragment, and the task reads fileApi from it and reports to its
 * listener. fileApi and storageHelper are set only by newInstance or their setters.
 */
package co.dramelio.gatekeeper.briefcase;

import android.net.Uri;

import co.dramelio.api.FileApi;
import co.dramelio.fs.model.FileEntry;
import co.dramelio.gatekeeper.ui.RetainedListenerFragment;
import co.dramelio.gatekeeper.util.StorageHelper;

public class FileActionFragment extends RetainedListenerFragment<BriefcaseListener> {
  public static final String TAG = FileActionFragment.class.getCanonicalName();
  FileApi fileApi;
  StorageHelper storageHelper;
  private FileContentReader fileResolver;

  public static FileActionFragment newInstance(FileApi fileApi,
    StorageHelper storageHelper) {
    FileActionFragment fragment = new FileActionFragment();
    fragment.setFileApi(fileApi);
    fragment.setStorageHelper(storageHelper);
    return fragment;
  }

  /**
   * Built on first use from the host activity's content resolver, so the first call needs the
   * fragment attached to an activity.
   */
  public FileContentReader getFileResolver() {
    if (fileResolver == null) {
      fileResolver = new FileContentReader(getActivity().getContentResolver());
    }
    return fileResolver;
  }

  public void uploadFile(Uri fileUri, String currentPath) {
    FileContentReader fileResolver = getFileResolver();
    new UploadFileTask(this, fileUri, fileResolver, currentPath).execute();
  }

  public void deleteItem(FileEntry item) {
    new DeleteFileTask(this, item).execute();
  }

  public void renameItem(FileEntry item, String fileName) {
    new RenameFileTask(this, item, fileName).execute();
  }

  public void setFileApi(FileApi fileApi) {
    this.fileApi = fileApi;
  }

  public void setStorageHelper(StorageHelper storageHelper) {
    this.storageHelper = storageHelper;
  }

  public void createDirectory(String directoryPath) {
    // The task casts its parameters to Void[], so an explicit Void[] is passed.
    new CreateDirectoryTask(this, directoryPath).execute(new Void[0]);
  }

  /**
   * The upload size limit is the card's free space as FileApi reports it, not a fixed cap.
   */
  public long getMaxFileSize() {
    return fileApi.getFreeSpace();
  }

  /**
   * Bytes moved so far by the running upload or download, as the FileApi reports them.
   */
  public long getTransferredBytes() {
    return fileApi.getTransferredBytes();
  }

  public void refreshListing(String currentPath) {
    new ListFilesTask(this, currentPath).execute();
  }

  /**
   * Downloads start with VerifyFileTask, while previews run DownloadFileTask directly.
   */
  public void downloadItem(FileEntry item) {
    new VerifyFileTask(this, item).execute();
  }

  public void previewItem(FileEntry item) {
    new DownloadFileTask(this, item).execute();
  }
}
