/*
 * Runs the briefcase screen end to end. It covers listing and entering folders, previewing and
 * downloading files, renaming, deleting, creating folders and uploading, plus the action menu,
 * sign-out, firmware checks and failure alerts. Files are placed on the card through the app's
 * FileApi before the screen opens. Results are checked on screen and by reading the card back.
 * Helpers find list rows by their visible text and pick popup-menu items by title, settling after
 * each tap so the screen's background work is done before the next assertion.
 */
package co.dramelio.gatekeeper.briefcase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import co.dramelio.api.FileApi;
import co.dramelio.api.FileStatus;
import co.dramelio.fs.model.EntryType;
import co.dramelio.fs.model.FileEntry;
import co.dramelio.gatekeeper.GKApplication;
import co.dramelio.gatekeeper.Phone;
import co.dramelio.gatekeeper.R;
import co.dramelio.gatekeeper.authentication.SignInActivity;
import co.dramelio.gatekeeper.settings.SettingsActivity;

/**
 * The briefcase on the card stand-in: nothing is enrolled, so the card is open and the auth check
 * passes; the card's files are put there through the app's FileApi.
 */
@RunWith(RobolectricTestRunner.class)
public class SecureMobileBriefcaseActivityTest {
  private GKApplication app;
  /**
   * The app's FileApi, used to seed the card's files and to inspect them directly, apart from the
   * screen.
   */
  private FileApi card;

  @Before
  public void setUp() throws Exception {
    app = Phone.setUp();
    card = app.getFileApi();
    // The navigator is static and outlives a test's activity.
    DirectoryNavigator.getInstance().reset();
  }

  @Test
  public void listsTheEmptyRoot() throws Exception {
    SecureMobileBriefcaseActivity activity = Phone.open(SecureMobileBriefcaseActivity.class);
    // The listing helper returns the empty panel's text when there are no rows.
    assertEquals("Your briefcase is empty.\n", listing(activity));
    // At the root, the action bar shows no up arrow.
    assertFalse(homeUpShown(activity));
  }

  @Test
  public void opensAFolder() throws Exception {
    // Folders are stored as name~Type, and the list shows only the part before the tilde.
    card.makeDirectory("/data/Taxes~Finance");
    put("/data/Taxes~Finance/bill.pdf", "bill");
    SecureMobileBriefcaseActivity activity = Phone.open(SecureMobileBriefcaseActivity.class);
    assertEquals("Taxes\n", listing(activity));

    tap(activity, "Taxes");
    assertEquals("bill.pdf\n", listing(activity));
    // Entering a folder pushes its stored name, tag included, onto the shared navigator.
    assertEquals("/data/Taxes~Finance", DirectoryNavigator.getPath());
    assertTrue(homeUpShown(activity));
  }

  @Test
  public void goesUpByHomeAndByBackAndBackAtTheRootCloses() throws Exception {
    card.makeDirectory("/data/Taxes~Finance");
    SecureMobileBriefcaseActivity activity = Phone.open(SecureMobileBriefcaseActivity.class);
    tap(activity, "Taxes");
    assertEquals("This folder is empty.\n", listing(activity));

    // Up from the action bar returns one level, and the settle lets the parent be listed again.
    shadowOf(activity).clickMenuItem(android.R.id.home);
    Phone.settle(400);
    assertEquals("Taxes\n", listing(activity));

    tap(activity, "Taxes");
    // Back inside a folder goes up instead of closing the screen.
    activity.onBackPressed();
    Phone.settle(400);
    assertEquals("Taxes\n", listing(activity));
    assertFalse(activity.isFinishing());

    // Back at the root finishes the screen.
    activity.onBackPressed();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void previewOpensTheDownloadedCopyInAViewer() throws Exception {
    put("/data/a.txt", "hello");
    // A viewer activity registered for ACTION_VIEW on text/plain, so the preview intent has an app
    // to resolve to.
    ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View");
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
    IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    filter.addDataType("text/plain");
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    SecureMobileBriefcaseActivity activity = Phone.open(SecureMobileBriefcaseActivity.class);

    tap(activity, "a.txt");
    ShadowActivity.IntentForResult view = shadowOf(activity).getNextStartedActivityForResult();
    // 67 is the request code the preview viewer is started with.
    assertEquals(67, view.requestCode);
    assertEquals(Intent.ACTION_VIEW, view.intent.getAction());
    assertEquals("text/plain", view.intent.getType());
    // The file is first downloaded to the external cache directory, and the viewer gets the path
    // of that copy.
    File copy = new File(view.intent.getData().getPath());
    assertEquals(app.getExternalCacheDir(), copy.getParentFile());
    assertEquals("hello", read(copy));
  }

  @Test
  public void previewWithoutAViewerOffersTheDownload() throws Exception {
    put("/data/a.txt", "hello");
    // No viewer is registered in this test, so the preview falls back to offering a download.
    SecureMobileBriefcaseActivity activity = Phone.open(SecureMobileBriefcaseActivity.class);

    tap(activity, "a.txt");
    // dialogText gives each text of the dialog followed by a newline: the message, then the
    // button.
    assertEquals("No app on this device can open this file. Download it instead?\nDownload\n", Phone.dialogText());
    Phone.press(DialogInterface.BUTTON_POSITIVE);
    assertEquals("hello", read(downloaded("a.txt")));
  }

  @Test
  public void previewIsRefusedAboveTheSizeLimitOnly() throws Exception {
    SecureMobileBriefcaseActivity activity = Phone.open(SecureMobileBriefcaseActivity.class);
    // The limit is read from the config so the test follows it. limit + 1 is refused, while
    // exactly limit is accepted.
    int limit = app.getAppConfig().getMaxPreviewFileSize();

    // Calls the preview handler directly with a built entry, so no file of that size has to exist
    // on the card.
    activity.onPreviewRequested(entry("/data", "big.bin", limit + 1));
    Phone.settle(200);
    // The refusal is the download dialog, found by its tag.
    assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(DownloadDialogFragment.TAG));
    assertEquals("This file is too large to preview. Download it instead?\nDownload\n", Phone.dialogText());

    activity.onPreviewRequested(entry("/data", "edge.bin", limit));
    // A file of exactly the limit starts retrieval, as the progress dialog title shows.
    assertEquals("Retrieving file: edge.bin", shadowOf(activity.progressDialog).getTitle());
  }

  @Test
  public void downloadSavesToThePublicDownloadsShowingItsProgressUntilDone() throws Exception {
    // 1536 bytes of 'x', so the amount transferred formats as 1.5 kB.
    String text = new String(new char[1536]).replace('\0', 'x');
    put("/data/a.txt", text);
    put("/data/b.txt", "hello");
    SecureMobileBriefcaseActivity activity = Phone.open(SecureMobileBriefcaseActivity.class);

    rowMenu(activity, "a.txt", "Download");
    assertEquals(text, read(downloaded("a.txt")));
    assertEquals("Download complete.", ShadowToast.getTextOfLatestToast());
    assertEquals("Downloading: a.txt", shadowOf(activity.progressDialog).getTitle());
    // By the time the completion toast shows, the progress dialog has been dismissed.
    assertFalse(activity.progressDialog.isShowing());
    // One more tick of the progress timer shows the bytes that the finished download moved.
    new ProgressTimerTask(new DataTransferTask(activity)).run();
    Phone.settle(100);
    // The bytes moved for a.txt, 1536 / 1024 = 1.5, formatted the same way as formatSize.
    assertEquals("Data Transfer: 1.5 kB", shadowOf(activity.progressDialog).getMessage().toString());
  }

  @Test
  public void fileDialogsKeepTheirEntryWhenTheScreenIsRebuilt() throws Exception {
    put("/data/a.txt", "hello");
    // Built through a controller rather than Phone.open, so recreate can rebuild the activity
    // while a dialog is up.
    ActivityController<SecureMobileBriefcaseActivity> screen =
        Robolectric.buildActivity(SecureMobileBriefcaseActivity.class).setup();
    Phone.settle(500);

    tap(screen.get(), "a.txt");
    // Recreated before the dialog is answered. The download after it only works if the dialog got
    // its file entry back from saved state.
    screen.recreate();
    Phone.settle(500);
    Phone.press(DialogInterface.BUTTON_POSITIVE);
    assertEquals("hello", read(downloaded("a.txt")));

    rowMenu(screen.get(), "a.txt", "Rename");
    // The same check for the rename dialog: after the rebuild it must still rename a.txt.
    screen.recreate();
    Phone.settle(500);
    ((EditText) Phone.shownDialog().findViewById(R.id.rename_file_edit_field)).setText("b.txt");
    Phone.press(DialogInterface.BUTTON_POSITIVE);
    // The rename changed only the name, and the file is now listed as b.txt.
    assertEquals("b.txt\n", listing(screen.get()));

    rowMenu(screen.get(), "b.txt", "Delete");
    // The same check for the delete confirmation, whose message still names b.txt after the
    // rebuild.
    screen.recreate();
    Phone.settle(500);
    assertEquals("Delete b.txt?\nCancel\nDelete\n", Phone.dialogText());
    Phone.press(DialogInterface.BUTTON_POSITIVE);
    assertEquals("Your briefcase is empty.\n", listing(screen.get()));
  }

  @Test
  public void renamesAFolderKeepingItsType() throws Exception {
    card.makeDirectory("/data/Taxes~Finance");
    SecureMobileBriefcaseActivity activity = Phone.open(SecureMobileBriefcaseActivity.class);

    rowMenu(activity, "Taxes", "Rename");
    Dialog dialog = Phone.shownDialog();
    EditText name = dialog.findViewById(R.id.rename_file_edit_field);
    // A slash is refused as part of a name. The dialog stays open and shows the invalid-name
    // message.
    name.setText("Bills/2024");
    Phone.press(DialogInterface.BUTTON_POSITIVE);
    assertTrue(dialog.isShowing());
    assertEquals(View.VISIBLE, dialog.findViewById(R.id.invalid_name_message).getVisibility());

    // Surrounding spaces are trimmed and the ~Finance tag is added back, as the card's own listing
    // shows.
    name.setText(" Bills ");
    Phone.press(DialogInterface.BUTTON_POSITIVE);
    assertEquals("Folder renamed.", ShadowToast.getTextOfLatestToast());
    assertEquals("Bills\n", listing(activity));
    assertEquals("Bills~Finance", card.listDirectory("/data").getEntries().get(0).getName());
  }

  @Test
  public void deletesAFileAndAFolderWithItsContent() throws Exception {
    put("/data/a.txt", "hello");
    card.makeDirectory("/data/Trips~Travel");
    put("/data/Trips~Travel/visa.pdf", "visa");
    SecureMobileBriefcaseActivity activity = Phone.open(SecureMobileBriefcaseActivity.class);

    rowMenu(activity, "a.txt", "Delete");
    assertEquals("Delete a.txt?\nCancel\nDelete\n", Phone.dialogText());
    Phone.press(DialogInterface.BUTTON_POSITIVE);
    // Deleting a folder that still holds a file removes that file too, leaving the card's root
    // empty.
    rowMenu(activity, "Trips", "Delete");
    Phone.press(DialogInterface.BUTTON_POSITIVE);

    assertEquals("Your briefcase is empty.\n", listing(activity));
    assertTrue(card.listDirectory("/data").getEntries().isEmpty());
  }

  @Test
  public void createsAFolderWithAType() throws Exception {
    SecureMobileBriefcaseActivity activity = Phone.open(SecureMobileBriefcaseActivity.class);

    // The floating button opens the new-folder dialog.
    activity.findViewById(R.id.file_floating_action_button).performClick();
    Phone.settle(200);
    Dialog dialog = Phone.shownDialog();
    ((EditText) dialog.findViewById(R.id.directory_name_edit_field)).setText("Trips");
    Spinner type = dialog.findViewById(R.id.directory_type_spinner);
    // Spinner positions are the registry's types shifted by one, so position 0 is no type.
    // Travel's index plus one selects Travel.
    type.setSelection(FolderRegistry.getInstance().getFolderNames().indexOf("Travel") + 1);
    Phone.press(DialogInterface.BUTTON_POSITIVE);

    assertEquals("Trips\n", listing(activity));
    // The card stores the typed name as Trips~Travel.
    assertEquals("Trips~Travel", card.listDirectory("/data").getEntries().get(0).getName());
  }

  @Test
  public void uploadsThePickedFileIntoTheFolderShown() throws Exception {
    card.makeDirectory("/data/Notes~Notes");
    // A content URI that the resolver shadow answers with fixed bytes and with a cursor that gives
    // its display name.
    Uri picked = Uri.parse("content://org.example.documents/document/7");
    ContentResolver resolver = app.getContentResolver();
    shadowOf(resolver).registerInputStream(picked,
        new ByteArrayInputStream("minutes".getBytes(StandardCharsets.UTF_8)));
    // A minimal cursor: only DISPLAY_NAME maps to a column, 0, and every getString returns the
    // picked file's name.
    shadowOf(resolver).setCursor(picked, new BaseCursor() {
      @Override
      public boolean moveToFirst() {
        return true;
      }

      @Override
      public int getColumnIndex(String column) {
        return OpenableColumns.DISPLAY_NAME.equals(column) ? 0 : -1;
      }

      @Override
      public String getString(int column) {
        return "minutes.txt";
      }

      @Override
      public void close() {
      }
    });
    SecureMobileBriefcaseActivity activity = Phone.open(SecureMobileBriefcaseActivity.class);
    tap(activity, "Notes");

    // Upload opens a GET_CONTENT picker, and its result is fed back carrying the prepared URI.
    actions(activity, "Upload");
    ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
    shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
    Phone.settle(500);

    assertEquals("Upload complete.", ShadowToast.getTextOfLatestToast());
    assertEquals("minutes.txt\n", listing(activity));
    // Reads the uploaded file back from the card into a local copy and compares its contents.
    File local = new File(app.getExternalCacheDir(), "copy.txt");
    // The upload went into the folder on screen, /data/Notes~Notes, under the picked display name.
    card.downloadToFile(entry("/data/Notes~Notes", "minutes.txt", 0), local);
    assertEquals("minutes", read(local));
  }

  @Test
  public void actionsOpenTheSettings() throws Exception {
    SecureMobileBriefcaseActivity activity = Phone.open(SecureMobileBriefcaseActivity.class);

    actions(activity, "Settings");
    assertEquals(SettingsActivity.class.getName(), Phone.nextScreen(activity));
  }

  @Test
  public void signOutSignsOutOfTheCardAndLeaves() throws Exception {
    // Enrolling a code makes the card require sign-in, so a sign-out shows as refused card access
    // afterwards.
    app.getAuthApi().enrollCode("123456");
    SecureMobileBriefcaseActivity activity = Phone.open(SecureMobileBriefcaseActivity.class);

    actions(activity, "Sign out");
    assertEquals("Sign out and disconnect from the card?\nCancel\nSign out\n", Phone.dialogText());
    Phone.press(DialogInterface.BUTTON_POSITIVE);
    // The sign-out finishes asynchronously, so this waits until the screen closes.
    Phone.settleUntil(activity::isFinishing);

    assertTrue(activity.isFinishing());
    // A listing made afterwards is UNAUTHORIZED, which shows the card was signed out.
    assertEquals(FileStatus.UNAUTHORIZED, card.listDirectory("/data").getStatus());
  }

  @Test
  public void newerBundledFirmwareIsInstalledThenSignInIsAskedAgain() throws Exception {
    // Puts older firmware, version 0.9.0, on the card before the screen opens. The app then
    // installs its own 1.0.0.
    app.getDeviceHandler().uploadFirmware(
        new ByteArrayInputStream("FIRM: 0.9.0".getBytes(StandardCharsets.UTF_8)));
    SecureMobileBriefcaseActivity activity = Phone.open(SecureMobileBriefcaseActivity.class);

    assertEquals("1.0.0", app.getDeviceHandler().getFirmware().getFirmVersion());
    assertEquals("Firmware updated. Please sign in again.", ShadowToast.getTextOfLatestToast());
    // After the install, the screen finishes and opens sign-in.
    assertSignIn(activity);
    // No update dialog is left behind once the install is done.
    assertNull(activity.getSupportFragmentManager().findFragmentByTag("UpdateFirmwareTag"));
  }

  @Test
  public void upToDateFirmwareIsRememberedAndNotAskedAgain() throws Exception {
    Phone.open(SecureMobileBriefcaseActivity.class);
    // Opening the screen with current firmware sets the up-to-date flag.
    assertTrue(app.getPreferences().isFirmwareUpToDate());

    app.getDeviceHandler().uploadFirmware(
        new ByteArrayInputStream("FIRM: 0.9.0".getBytes(StandardCharsets.UTF_8)));
    // With the flag set, the older firmware is not checked again: it stays at 0.9.0 and no new
    // screen opens.
    SecureMobileBriefcaseActivity again = Phone.open(SecureMobileBriefcaseActivity.class);
    assertEquals("0.9.0", app.getDeviceHandler().getFirmware().getFirmVersion());
    assertNull(shadowOf(again).getNextStartedActivity());
  }

  @Test
  public void bothFirmwarePromptButtonsAskTheCardEvenWhenMarkedUpToDate() throws Exception {
    // Runs once for each prompt button. Each round opens a fresh screen and downgrades the
    // firmware again.
    for (int button : new int[]{R.id.start_update_button, R.id.recheck_button}) {
      SecureMobileBriefcaseActivity activity = Phone.open(SecureMobileBriefcaseActivity.class);
      app.getDeviceHandler().uploadFirmware(
          new ByteArrayInputStream("FIRM: 0.9.0".getBytes(StandardCharsets.UTF_8)));
      // The flag is set to show that the prompt ignores it and asks the card anyway.
      app.getPreferences().setFirmwareUpToDate(true);

      actions(activity, "Firmware update");
      assertEquals("Firmware update\nCheck the card's firmware and install the app's newer one.\n"
          + "Update now\nCheck again\n", Phone.dialogText());
      Phone.shownDialog().findViewById(button).performClick();
      // Each button ends in an install, after which the screen finishes.
      Phone.settleUntil(activity::isFinishing);

      assertEquals("1.0.0", app.getDeviceHandler().getFirmware().getFirmVersion());
      assertTrue(app.getPreferences().isFirmwareUpToDate());
      assertSignIn(activity);
    }
  }

  @Test
  public void firmwareCheckErrorOffersRetryAndUnauthorizedRetrySendsToSignIn() throws Exception {
    SecureMobileBriefcaseActivity activity = Phone.open(SecureMobileBriefcaseActivity.class);
    // The flag is cleared so that onAuthorized runs the firmware check, and with no bonded card
    // that check fails.
    app.getPreferences().setFirmwareUpToDate(false);
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.emptySet());

    // The card stand-in never fails the firmware query while the auth check passes, so the check
    // that a passed auth check starts runs here with the card gone.
    activity.onAuthorized();
    Phone.settle(400);
    assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("UpdateFirmwareRetryTag"));
    assertEquals("Firmware update failed\nThe card's firmware could not be updated.\nRetry\n", Phone.dialogText());

    // A fresh phone setup brings the card back. Because a code is enrolled and the sign-in then
    // dropped, the retry is refused as unauthorized.
    Phone.setUp();
    app.getAuthApi().enrollCode("123456");
    app.getConnection().disconnect();
    Phone.press(DialogInterface.BUTTON_POSITIVE);
    assertSignIn(activity);
    // The unauthorized retry shows this toast and goes to sign-in.
    assertEquals("Please sign in to continue.", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void failureAlertSendsToSignIn() throws Exception {
    put("/data/a.txt", "hello");
    app.getAuthApi().enrollCode("123456");
    SecureMobileBriefcaseActivity activity = Phone.open(SecureMobileBriefcaseActivity.class);
    // The card's sign-in lapses, so the delete is refused.
    app.getConnection().disconnect();

    rowMenu(activity, "a.txt", "Delete");
    Phone.press(DialogInterface.BUTTON_POSITIVE);
    // The failure alert shows its message and OK. Confirming it opens sign-in without finishing
    // the briefcase.
    assertEquals("The item could not be deleted.\nOK\n", Phone.dialogText());
    Phone.press(DialogInterface.BUTTON_POSITIVE);

    assertEquals(SignInActivity.class.getName(), Phone.nextScreen(activity));
    assertFalse(activity.isFinishing());
  }

  @Test
  public void listingFailureIsShown() throws Exception {
    card.makeDirectory("/data/Taxes~Finance");
    SecureMobileBriefcaseActivity activity = Phone.open(SecureMobileBriefcaseActivity.class);
    // With no bonded card and the connection dropped, the next listing cannot reach the card.
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.emptySet());
    app.getConnection().disconnect();

    tap(activity, "Taxes");
    assertEquals("Could not communicate with the card.\nOK\n", Phone.dialogText());
  }

  @Test
  public void formatSizeUsesPowersOf1024() {
    // Built without running its lifecycle, because formatSize is called only as a plain method.
    SecureMobileBriefcaseActivity activity =
        Robolectric.buildActivity(SecureMobileBriefcaseActivity.class).get();
    // Zero has no unit, and values below 1024 stay in bytes with digit grouping. Each unit above
    // is 1024 times the last: 1536 gives 1.5 kB, 1048576 gives 1 MB, and 2415919104 / 1073741824 =
    // 2.25 GB.
    assertEquals("0", activity.formatSize(0));
    assertEquals("1,023 B", activity.formatSize(1023));
    assertEquals("1.5 kB", activity.formatSize(1536));
    assertEquals("1 MB", activity.formatSize(1048576));
    assertEquals("2.25 GB", activity.formatSize(2415919104L));
  }

  private void put(String path, String text) throws Exception {
    // Uploads the text as UTF-8 bytes to the given card path.
    card.uploadFile(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), path);
  }

  private static FileEntry entry(String parent, String name, int size) {
    // A file entry with its parent path and size, for calls that take an entry directly.
    FileEntry entry = new FileEntry(name, EntryType.FILE, size);
    entry.setPath(parent, name);
    return entry;
  }

  private static File downloaded(String name) {
    // Downloads land in the public Downloads directory under the file's own name.
    return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
  }

  private static String read(File file) throws Exception {
    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
  }

  private static void assertSignIn(Activity activity) throws Exception {
    // Sign-in was opened next and this screen is finishing.
    assertEquals(SignInActivity.class.getName(), Phone.nextScreen(activity));
    assertTrue(activity.isFinishing());
  }

  /** The texts of the list or of the empty panel. */
  private static String listing(Activity activity) {
    // The container holds either the file list or the empty panel, so one call reads whichever is
    // shown.
    return Phone.texts(activity.findViewById(R.id.list_files_container));
  }

  private static boolean homeUpShown(SecureMobileBriefcaseActivity activity) {
    // Tests the up-arrow bit of the action bar's display options.
    return (activity.getSupportActionBar().getDisplayOptions()
        & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP) != 0;
  }

  private static View row(Activity activity, String title) {
    // Only rows currently laid out as children are searched.
    ViewGroup rows = activity.findViewById(R.id.file_list_view);
    for (int i = 0; i < rows.getChildCount(); i++) {
      View row = rows.getChildAt(i);
      // A row matches when its only text is the title, since each text ends with a newline.
      if (Phone.texts(row).equals(title + "\n")) {
        return row;
      }
    }
    // Fails with the current listing, to show what was on screen.
    throw new AssertionError("no row " + title + " in " + listing(activity));
  }

  private static void tap(Activity activity, String title) throws Exception {
    row(activity, title).performClick();
    // The settle covers the listing, preview or download that a tap starts.
    Phone.settle(400);
  }

  private static void rowMenu(Activity activity, String title, String item) throws Exception {
    // Each row has its own menu button, which opens a popup of row actions.
    row(activity, title).findViewById(R.id.file_item_menu).performClick();
    choose(item);
  }

  private static void actions(Activity activity, String item) throws Exception {
    // The list-actions button opens the screen-wide popup with items such as Upload, Settings and
    // Sign out.
    activity.findViewById(R.id.file_list_actions).performClick();
    choose(item);
  }

  /** Taps the item of the popup menu shown last. */
  private static void choose(String title) throws Exception {
    // The menu is the most recent popup window, and its ListView is found by walking the content
    // view.
    ListView list = find(shadowOf(RuntimeEnvironment.getApplication())
        .getLatestPopupWindow().getContentView(), ListView.class);
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      if (title.equals(((MenuItem) list.getAdapter().getItem(i)).getTitle().toString())) {
        // Clicking by position triggers the menu's item listener in the same way as a tap.
        list.performItemClick(null, i, i);
        Phone.settle(400);
        return;
      }
    }
    // Fails with the missing item's title when no entry matches.
    throw new AssertionError("no menu item " + title);
  }

  private static <T extends View> T find(View view, Class<T> type) {
    // A depth-first search that checks the view itself first and returns the first match. It
    // returns null when no view of that type exists.
    if (type.isInstance(view)) {
      return type.cast(view);
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        T found = find(((ViewGroup) view).getChildAt(i), type);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
