/*
 * Main briefcase screen: it lists the card's files for the current directory and sends each user
 * action to FileActionFragment, handling the results through BriefcaseListener callbacks. The
 * current directory lives in the DirectoryNavigator singleton. Every change to it or to the card's
 * contents ends in refreshListing for getCurrentPath. Transfers use one ProgressDialog opened by
 * showProgress, which also starts a DataTransferTask, and the result callbacks hide that dialog
 * and cancel the timer. Firmware checks run through FirmwareUpdateFragment after authorization or
 * on request, and their result either loads the listing or sends the user to sign-in.
 */
package co.dramelio.gatekeeper.briefcase;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import co.dramelio.api.DeviceApi;
import co.dramelio.fs.model.FileEntry;
import co.dramelio.fs.FileUtils;
import co.dramelio.gatekeeper.AppConfig;
import co.dramelio.gatekeeper.R;
import co.dramelio.gatekeeper.authentication.SignInActivity;
import co.dramelio.gatekeeper.ui.AuthActivity;
import co.dramelio.gatekeeper.ui.FilePicker;
import co.dramelio.gatekeeper.ui.LogoutFragment;
import co.dramelio.gatekeeper.util.StorageHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Timer;

public class SecureMobileBriefcaseActivity extends AuthActivity
  implements
  BriefcaseListener,
  FirmwareUpdateListener,
  BriefcaseHost {
  public static final String TAG = SecureMobileBriefcaseActivity.class.getCanonicalName();
  /**
   * Shared by uploads, downloads and previews. Result callbacks only hide it; the next
   * showProgress or onDestroy dismisses it.
   */
  ProgressDialog progressDialog;
  /**
   * Not assigned in this class; the transfer result callbacks cancel it.
   */
  Timer timer;

  public static Intent createIntent(Activity activity) {
    Intent intent = new Intent(activity, SecureMobileBriefcaseActivity.class);
    // NEW_TASK with CLEAR_TASK starts this screen in a fresh task, removing earlier activities
    // from the back stack.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    return intent;
  }

  /**
   * The unit comes from the base-1024 logarithm, with at most two decimals. For 1536 the ratio of
   * logs is about 1.06, giving one group, 1536 / 1024 = 1.5 and "1.5 kB". Zero or negative sizes
   * return "0" because log10 is undefined there.
   */
  String formatSize(long size) {
    if (size <= 0) return "0";
    final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
    int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
    NumberFormat formatter = new DecimalFormat();
    formatter.setMaximumFractionDigits(2);
    return formatter.format(size / Math.pow(1024, digitGroups)) + " " +
      units[digitGroups];
  }

  private void showToast(int messageResId) {
    Toast.makeText(this, messageResId, Toast.LENGTH_SHORT).show();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.secure_mobile_briefcase_view);
    initFragments();
    // The first listing is requested as soon as the fragments exist, independently of the firmware
    // check started by onAuthorized.
    getFileActionFragment().refreshListing(getCurrentPath());
  }

  @Override
  protected void onDestroy() {
    // Dismissing here keeps the dialog from outliving the activity's window when a transfer is
    // still running.
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
    super.onDestroy();
  }

  private void uploadFile(Uri fileUri) {
    Log.d(TAG, "uploadFile(): uri = " + fileUri.getPath());
    // The dialog title shows the decoded last segment of the path, or the raw path if decoding
    // throws.
    String filePath = fileUri.getPath();
    String decodedFilePath = filePath;
    try {
      // filename is from last slash to the end of string
      decodedFilePath = decodeFileName(filePath);
    } catch (Exception e) {
      Log.e(TAG, e.getMessage());
    }
    String title = "Uploading: " + decodedFilePath;
    showProgress(title);
    // The upload itself receives the original URI, not the decoded name.
    getFileActionFragment().uploadFile(fileUri, getCurrentPath());
  }

  /**
   * Errors about one entry show a DownloadDialogFragment carrying that entry and message, not the
   * sign-out alert.
   */
  private void showFileError(FileEntry entry, int messageResId) {
    DownloadDialogFragment dialogFragment =
      DownloadDialogFragment.newInstance(entry, messageResId);
    addFragmentAllowingStateLoss(dialogFragment, DownloadDialogFragment.TAG);
  }

  /**
   * Not cancelable, so OK is the only way out, and OK is always wired to SignOutClickListener.
   */
  private void showAlert(int messageResId) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(messageResId)
      .setCancelable(false)
      .setPositiveButton("OK", new SignOutClickListener(SecureMobileBriefcaseActivity.this));
    AlertDialog alert = builder.create();
    alert.show();
  }

  private void dismissDialog(String fragmentTag) {
    FragmentManager manager = getSupportFragmentManager();
    // A missing dialog means nothing to dismiss. dismissAllowingStateLoss avoids the exception a
    // plain dismiss throws after state is saved.
    DialogFragment dialog = (DialogFragment) manager.findFragmentByTag(fragmentTag);
    if (dialog != null) {
      dialog.dismissAllowingStateLoss();
    }
  }

  /**
   * Decodes percent-escapes and plus signs as UTF-8, then keeps the text after the last slash.
   * "/docs/My%20File.pdf" gives "My File.pdf", and a name without a slash comes back whole because
   * lastIndexOf returns -1.
   */
  private String decodeFileName(String fileName) throws UnsupportedEncodingException {
    String decodedName = URLDecoder.decode(fileName, "UTF-8");
    int slashPosition = decodedName.lastIndexOf("/");
    return decodedName.substring(slashPosition + 1);
  }

  private void showProgress(String title) {
    // Only one progress dialog exists at a time; the previous one is dismissed before a new one
    // takes its place.
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
    progressDialog = new ProgressDialog(this);
    progressDialog.setTitle(title);
    progressDialog.setMessage("Data Transfer: 0");
    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    // Indeterminate, with number and percent formats set to null, so only the title and the
    // message text appear. DataTransferTask is started once the dialog is showing.
    progressDialog.setIndeterminate(true);
    progressDialog.setCanceledOnTouchOutside(false);
    progressDialog.setProgressNumberFormat(null);
    progressDialog.setProgressPercentFormat(null);
    progressDialog.show();
    new DataTransferTask(this).execute();
  }

  /**
   * Creating all four fragments up front lets later callbacks find them by tag or container id.
   */
  private void initFragments() {
    getFileActionFragment();
    getFirmwareUpdateFragment();
    getLogoutFragment();
    getListFragment();
  }

  private void pickFileToUpload() {
    FilePicker.pickFile(this, 0);
  }

  @NonNull
  private String getCurrentPath() {
    DirectoryNavigator.getInstance();
    return DirectoryNavigator.getPath();
  }

  @NonNull
  private FileListFragment getListFragment() {
    FragmentManager fragmentManager = getSupportFragmentManager();
    FileListFragment listFragment =
      (FileListFragment) fragmentManager.findFragmentById(R.id.list_files_container);
    if (listFragment == null) {
      listFragment = FileListFragment.newInstance();

      addFragment(listFragment, R.id.list_files_container);
      // Running the pending transaction at once lets later lookups by container id find this
      // fragment instead of creating another.
      getSupportFragmentManager().executePendingTransactions();
    }
    return listFragment;
  }

  @NonNull
  final FileActionFragment getFileActionFragment() {
    Log.d(TAG, "getFileActionFragment()");
    FragmentManager fm = getSupportFragmentManager();
    FileActionFragment retainedFragment =
      (FileActionFragment) fm.findFragmentByTag(FileActionFragment.TAG);
    // Created only when no fragment carries the tag, so repeated calls share one instance and its
    // FileApi.
    if (retainedFragment == null) {
      StorageHelper storageHelper = new StorageHelper();
      retainedFragment = FileActionFragment.newInstance(getGkApplication().getFileApi(), storageHelper);
      addTaggedFragment(retainedFragment, FileActionFragment.TAG);
    }
    return retainedFragment;
  }

  private LogoutFragment getLogoutFragment() {
    FragmentManager fm = getSupportFragmentManager();
    LogoutFragment logoutFragment =
      (LogoutFragment) fm.findFragmentByTag(LogoutFragment.TAG);
    if (logoutFragment == null) {
      logoutFragment = LogoutFragment.newInstance(getGkApplication().getAuthApi(),
        getGkApplication().getConnection());
      addTaggedFragment(logoutFragment, LogoutFragment.TAG);
    }
    return logoutFragment;
  }

  final FirmwareUpdateFragment getFirmwareUpdateFragment() {
    FragmentManager fragmentManager = getSupportFragmentManager();
    FirmwareUpdateFragment fragment =
      (FirmwareUpdateFragment) fragmentManager.findFragmentByTag(FirmwareUpdateFragment.tag);
    if (fragment == null) {
      AppConfig appConfig = getGkApplication().getAppConfig();
      DeviceApi deviceHandler = getGkApplication().getDeviceHandler();
      fragment = FirmwareUpdateFragment.newInstance(appConfig,
        getGkApplication().getPreferences(), deviceHandler, getAssets());
      addTaggedFragment(fragment, FirmwareUpdateFragment.tag);
    }
    return fragment;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, final Intent data) {
    switch (requestCode) {
      // Request code 0 matches pickFileToUpload. A cancelled pick or a null result does nothing.
      case 0: {
        if (resultCode == Activity.RESULT_OK && data != null) {
          Uri uri = data.getData();
          uploadFile(uri);
        }
        break;
      }
      default: {
        // Other request codes, including the viewer started from onFileDownloaded, go to the
        // superclass.
        super.onActivityResult(requestCode, resultCode, data);
        break;
      }
    }
  }

  @Override
  public void onAuthorized() {
    // Each authorization starts a firmware check through FirmwareUpdateFragment.
    onCheckFirmwareRequested();
  }

  @Override
  public void onStartUpdateRequested() {
    // The prompt's buttons ask the card, whatever the saved flag says.
    getGkApplication().getPreferences().setFirmwareUpToDate(false);
    onCheckFirmwareRequested();
  }

  @Override
  public void onRecheckRequested() {
    getGkApplication().getPreferences().setFirmwareUpToDate(false);
    onCheckFirmwareRequested();
  }

  @Override
  public void onBackPressed() {
    DirectoryNavigator directoryNavigator = DirectoryNavigator.getInstance();
    // At the root, back closes the screen; deeper down, it moves up one level and reloads, like
    // the up entry in the list.
    if (directoryNavigator.isAtRoot()) {
      finish();
    } else {
      onNavigateUpRequested();
    }
  }

  @Override
  public void showNewDirectoryDialog() {
    DialogFragment dialogFragment = NewDirectoryDialogFragment.newInstance();
    dialogFragment.show(getSupportFragmentManager(), NewDirectoryDialogFragment.TAG);
  }

  @Override
  public void showSignOutDialog() {
    SignOutDialogFragment.newInstance().show(getSupportFragmentManager(),
      SignOutDialogFragment.TAG);
  }

  public void onLogoutRequested() {
    getLogoutFragment().logout();
  }

  @Override
  public void onRenameRequested(FileEntry entry) {
    DialogFragment dialogFragment = RenameItemDialogFragment.newInstance(entry);
    addFragmentAllowingStateLoss(dialogFragment, RenameItemDialogFragment.tag);
  }

  @Override
  public void onDeleteRequested(FileEntry entry) {
    DeleteDialogFragment.newInstance(entry).show(getSupportFragmentManager(),
      DeleteDialogFragment.TAG);
  }

  @Override
  public void onDeleteConfirmed(FileEntry entry) {
    getFileActionFragment().deleteItem(entry);
  }

  @Override
  public void onRenameConfirmed(FileEntry fileEntry, String newName) {
    getFileActionFragment().renameItem(fileEntry, newName);
  }

  public void onUploadRequested() {
    pickFileToUpload();
  }

  @Override
  public void onDirectoryOpened(String directoryName) {
    // The push comes first so that refreshListing loads the child directory's path.
    DirectoryNavigator.getInstance().push(directoryName);
    getFileActionFragment().refreshListing(getCurrentPath());
  }

  @Override
  public void onNavigateUpRequested() {
    Log.d(TAG, "onNavigateUpDirectory()");
    DirectoryNavigator directoryNavigator = DirectoryNavigator.getInstance();
    directoryNavigator.navigateUp();
    getFileActionFragment().refreshListing(getCurrentPath());
  }

  @Override
  public void onDirectoryCreated() {
    getFileActionFragment().refreshListing(getCurrentPath());
  }

  @Override
  public void onFilesLoaded(List<FileEntry> fileEntryList) {
    // The up entry is offered only when the current directory is not the root.
    boolean canNavigateUp = !DirectoryNavigator.isAtRoot();
    getListFragment().showEntries(fileEntryList, canNavigateUp);
  }

  @Override
  public void onFilesLoadFailed() {
    showAlert(R.string.card_communication_error);
  }

  @Override
  public void onDirectoryChosen(String directoryName) {
    FileActionFragment fragment = getFileActionFragment();
    // The new directory's path joins the current path and the chosen name.
    String fullPath = FileUtils.joinPath(new String[]{getCurrentPath(), directoryName});
    fragment.createDirectory(fullPath);
  }

  @Override
  public void onCreateDirectoryFailed() {
    showAlert(R.string.create_directory_fail);
  }

  @Override
  public void onDeleted() {
    FileActionFragment fragment = getFileActionFragment();
    fragment.refreshListing(getCurrentPath());
  }

  @Override
  public void onDeleteFailed() {
    showAlert(R.string.delete_item_failed);
  }

  @Override
  public void onRenameFailed(FileEntry entry) {
    // The alert text depends on whether the entry is a directory or a file.
    if (entry.isDirectory()) {
      showAlert(R.string.rename_directory_fail);
    } else {
      showAlert(R.string.rename_file_fail);
    }
  }

  @Override
  public void onRenamed(FileEntry entry) {
    if (entry.isDirectory()) {
      showToast(R.string.rename_directory_success);
    } else {
      showToast(R.string.rename_file_success);
    }
    FileActionFragment fragment = getFileActionFragment();
    fragment.refreshListing(getCurrentPath());
  }

  @Override
  public void onDownloadRequested(FileEntry entry) {
    Log.d(TAG, "onDownloadItemRequest()");
    // The title uses the decoded last path segment and falls back to the raw path if decoding
    // throws.
    String fileName = entry.getPath();
    try {
      fileName = decodeFileName(fileName);
    } catch (Exception e) {
      Log.e(TAG, e.getMessage());
    }
    String title = "Downloading: " + fileName;
    showProgress(title);
    FileActionFragment fragment = getFileActionFragment();
    // downloadItem runs VerifyFileTask, and its outcome comes back through onDownloaded or
    // onDownloadFailed.
    fragment.downloadItem(entry);
  }

  @Override
  public void onPreviewRequested(FileEntry entry) {
    // Entries larger than the configured preview limit are refused before any transfer starts; an
    // entry exactly at the limit is allowed.
    if (entry.getSize() > getGkApplication().getAppConfig().getMaxPreviewFileSize()) {
      showFileError(entry, R.string.cannot_preview_file_size);
    } else {
      String title = getString(R.string.retrieving_file);
      String fileName = entry.getPath();
      try {
        fileName = decodeFileName(fileName);
      } catch (Exception e) {
        Log.e(TAG, e.getMessage());
      }
      title += ": " + fileName;
      showProgress(title);
      getFileActionFragment().previewItem(entry);
    }
  }

  @Override
  public void onDownloaded() {
    // hide appears in both the try and the finally, so the dialog is hidden even if showing the
    // toast throws. The same pattern runs through the other transfer result callbacks.
    try {
      if (progressDialog != null) {
        progressDialog.hide();
      }
      showToast(R.string.download_complete);
    } catch (Exception e) {
      Log.e(TAG, e.getMessage());
    } finally {
      if (timer != null) {
        timer.cancel();
      }
      if (progressDialog != null) {
        progressDialog.hide();
      }
    }
  }

  @Override
  public void onDownloadFailed() {
    try {
      if (progressDialog != null) {
        progressDialog.hide();
      }
      showAlert(R.string.download_failed);
    } catch (Exception e) {
      Log.e(TAG, e.getMessage());
    } finally {
      if (timer != null) {
        timer.cancel();
      }
      if (progressDialog != null) {
        progressDialog.hide();
      }
    }
  }

  @Override
  public void onPreviewFailed() {
    try {
      if (progressDialog != null) {
        progressDialog.hide();
      }
      showAlert(R.string.preview_file_fail);
    } catch (Exception e) {
      Log.e(TAG, e.getMessage());
    } finally {
      if (timer != null) {
        timer.cancel();
      }
      if (progressDialog != null) {
        progressDialog.hide();
      }
    }
  }

  @Override
  public void onFileDownloaded(FileEntry entry, File file) {
    try {
      if (progressDialog != null) {
        progressDialog.hide();
      }
      String extension = entry.getExtension();
      // The viewer intent is typed from the extension's MIME type.
      String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
      Intent intent = new Intent(Intent.ACTION_VIEW);
      Uri fileUri = Uri.fromFile(file);
      intent.setDataAndType(fileUri, type);

      PackageManager pm = getPackageManager();
      ResolveInfo info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

      // An unknown type or no matching activity shows an error dialog instead of launching
      // anything.
      if ((type == null) || (info == null)) {
        showFileError(entry, R.string.cannot_preview_file_no_app);
      } else {
        startActivityForResult(intent, 67);
      }
    } catch (Exception e) {
      Log.e(TAG, e.getMessage());
    } finally {
      if (timer != null) {
        timer.cancel();
      }
      if (progressDialog != null) {
        progressDialog.hide();
      }
    }
  }

  @Override
  public void onUploaded() {
    Log.d(TAG, "onFileUploadComplete()");
    try {
      // A finished upload reloads the current directory so the new file appears.
      showToast(R.string.upload_complete);
      FileActionFragment fragment = getFileActionFragment();
      fragment.refreshListing(getCurrentPath());
    } catch (Exception e) {
      Log.e(TAG, e.getMessage());
    } finally {
      Log.d(TAG, "Cancel timer and hide dialog");
      timer.cancel();
      progressDialog.hide();
    }
  }

  @Override
  public void onUploadFailed() {
    Log.d(TAG, "onFileUploadFail()");
    try {
      if (progressDialog != null) {
        progressDialog.hide();
      }
      showAlert(R.string.upload_failed);
    } catch (Exception e) {
      Log.e(TAG, e.getMessage());
    } finally {
      Log.d(TAG, "Cancel timer and hide dialog");
      timer.cancel();
      progressDialog.hide();
    }
  }

  public void onCheckFirmwareRequested() {
    getFirmwareUpdateFragment().checkFirmware();
  }

  @Override
  public void onUpdateStarted() {
    String title = getString(R.string.updating_firmware_title);
    String message = getString(R.string.updating_firmware_message);
    DialogFragment progressFragment = ProgressDialogFragment.newInstance(title, message);
    addFragmentAllowingStateLoss(progressFragment, "UpdateFirmwareTag");
  }

  @Override
  public void onUpdateResult(FirmwareUpdateResult result) {
    // The progress dialog added by onUpdateStarted is found by the same tag and closed before the
    // result is handled.
    dismissDialog("UpdateFirmwareTag");
    // Success and unauthorized both open sign-in and finish this screen. Up to date loads the
    // listing, and any other result adds a retry dialog.
    switch (result) {
      case UPDATE_FIRMWARE_SUCCESS:
        showToast(R.string.settings_firmware_update_success);
        startActivity(SignInActivity.newIntent(this));
        finish();
        break;
      case FIRMWARE_UP_TO_DATE:
        getFileActionFragment().refreshListing(getCurrentPath());
        break;
      case UPDATE_FIRMWARE_UNAUTHORIZED:
        startActivity(SignInActivity.newIntent(this));
        finish();
        showToast(R.string.sign_in_to_continue);
        break;
      default:
        addFragmentAllowingStateLoss(FirmwareErrorDialogFragment.newInstance(),
          "UpdateFirmwareRetryTag");
        break;
    }
  }
}
