/*
 * Robolectric tests drive SettingsActivity and check its views, its toasts, the next screen it
 * starts and what the card holds afterwards. Each test gets a GKApplication from Phone.setUp and
 * uses its auth API and device handler to arrange the card before the screen opens and to read the
 * card back afterwards. Timeout changes go through the spinner and a confirmation dialog. Firmware
 * and bootloader updates go through a file chooser whose answer pick fakes with a temporary file.
 * runAll steps queued background tasks by hand, and view, text and spinner only look views up by
 * id.
 */
package co.dramelio.gatekeeper.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import co.dramelio.card.settings.CardSettings;
import co.dramelio.gatekeeper.GKApplication;
import co.dramelio.gatekeeper.Phone;
import co.dramelio.gatekeeper.R;
import co.dramelio.gatekeeper.authentication.SignInActivity;
import co.dramelio.gatekeeper.settings.face.FaceSettingsActivity;
import co.dramelio.gatekeeper.settings.password.CreatePasswordSettingsActivity;
import co.dramelio.gatekeeper.settings.password.UpdatePasswordActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
  /**
   * JUnit gives each test a fresh folder and deletes it afterwards, so the image files that pick
   * writes never carry over between tests.
   */
  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  private GKApplication app;

  @Before
  public void setUp() throws Exception {
    // Runs before every test, so each test starts from the card state that Phone.setUp prepares.
    app = Phone.setUp();
  }

  @Test
  public void loadsEnrolmentFirmwareAndTimeoutFromTheCard() throws Exception {
    // Remove is offered only with both face and code.
    Activity blank = Phone.open(SettingsActivity.class);
    // With nothing enrolled, the face check mark is hidden, the create-code container shows and
    // remove is hidden.
    assertEquals(View.GONE, view(blank, R.id.settings_enrolled_with_face_check_mark).getVisibility());
    assertEquals(View.VISIBLE, view(blank, R.id.settings_recovery_code_create_container).getVisibility());
    assertEquals(View.GONE, view(blank, R.id.remove_recovery_code_button).getVisibility());
    // A code alone swaps the create container for the change container, but without a face remove
    // stays hidden.
    app.getAuthApi().enrollCode("123456");
    Activity codeOnly = Phone.open(SettingsActivity.class);
    assertEquals(View.VISIBLE, view(codeOnly, R.id.settings_recovery_code_change_container).getVisibility());
    assertEquals(View.GONE, view(codeOnly, R.id.remove_recovery_code_button).getVisibility());

    // The face and the 600-second timeout go on the card before the screen opens, so the screen
    // loads them when it starts.
    Phone.enrollFace("me");
    CardSettings settings = new CardSettings("");
    settings.setTimeout(600);
    app.getDeviceHandler().uploadSettings(settings);

    Activity activity = Phone.open(SettingsActivity.class);

    assertEquals(View.VISIBLE, view(activity, R.id.settings_enrolled_with_face_check_mark).getVisibility());
    assertEquals(View.GONE, view(activity, R.id.settings_recovery_code_create_container).getVisibility());
    assertEquals(View.VISIBLE, view(activity, R.id.settings_recovery_code_change_container).getVisibility());
    assertEquals(View.VISIBLE, view(activity, R.id.remove_recovery_code_button).getVisibility());
    // Both versions are the ones the card reports before any update; the refused-file test expects
    // firmware to stay at this value.
    assertEquals("1.0.0", text(activity, R.id.firmware_version));
    assertEquals("1.0.0", text(activity, R.id.bootloader_version));
    // 600 seconds is labelled by whole minutes, 600 / 60 = 10, hence "10 min".
    assertEquals("10 min", spinner(activity).getSelectedItem().toString());
  }

  @Test
  public void aCardLostAfterSignInShowsUnknownVersions() throws Exception {
    // AsyncTask work is queued instead of run, so the test decides when each round of card reads
    // happens.
    final List<Runnable> tasks = new ArrayList<>();
    ShadowPausedAsyncTask.overrideExecutor(new Executor() {
      @Override
      public void execute(Runnable task) {
        tasks.add(task);
      }
    });
    // Built directly rather than through Phone.open, so the tasks queued at start stay pending
    // until runAll.
    Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    // The first round runs with Bluetooth on. Tasks it queues wait for the second round, which
    // runs after the adapter is off, so the version reads fail.
    runAll(tasks);
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
    runAll(tasks);

    assertEquals("Unknown", text(activity, R.id.firmware_version));
    assertEquals("Unknown", text(activity, R.id.bootloader_version));
    // With the card unread, the screen shows the create container, as it does when no code is
    // enrolled.
    assertEquals(View.VISIBLE, view(activity, R.id.settings_recovery_code_create_container).getVisibility());
  }

  @Test
  public void confirmedTimeoutIsStoredOnTheCard() throws Exception {
    Activity activity = Phone.open(SettingsActivity.class);

    // Position 10 is the first hourly entry. The ten entries from 0 to 1800 fill positions 0 to 9,
    // so 10 is 3600 seconds ("1 hr").
    spinner(activity).setSelection(10, false);
    // Lets the pending work run before a dialog button is pressed.
    Phone.settle(100);
    Phone.press(DialogInterface.BUTTON_POSITIVE);

    // Confirming writes 3600 to the card and leaves the spinner on the new position.
    assertEquals(3600, app.getDeviceHandler().getSettings().getSettings().getTimeout());
    assertEquals(10, spinner(activity).getSelectedItemPosition());
  }

  @Test
  public void declinedTimeoutReturnsToThePreviousOne() throws Exception {
    // 120 seconds sits at position 2 of the options (0, 60, 120), the position the decline must
    // restore.
    CardSettings settings = new CardSettings("");
    settings.setTimeout(120);
    app.getDeviceHandler().uploadSettings(settings);
    Activity activity = Phone.open(SettingsActivity.class);

    spinner(activity).setSelection(10, false);
    Phone.settle(100);
    Phone.press(DialogInterface.BUTTON_NEGATIVE);

    assertEquals(2, spinner(activity).getSelectedItemPosition());
    assertEquals(120, app.getDeviceHandler().getSettings().getSettings().getTimeout());
  }

  @Test
  public void timeoutTheCardRefusesIsReported() throws Exception {
    // A code is enrolled so that signing out leaves the card refusing changes. The screen is
    // opened first, while still signed in.
    app.getAuthApi().enrollCode("123456");
    Activity activity = Phone.open(SettingsActivity.class);
    app.getAuthApi().signOut();

    spinner(activity).setSelection(10, false);
    Phone.settle(100);
    Phone.press(DialogInterface.BUTTON_POSITIVE);

    assertEquals(activity.getString(R.string.card_settings_update_failure), ShadowToast.getTextOfLatestToast());
    // The test signs in again only to read the settings back; 0 shows that the refused upload
    // changed nothing.
    app.getAuthApi().signInWithCode("123456");
    assertEquals(0, app.getDeviceHandler().getSettings().getSettings().getTimeout());
  }

  @Test
  public void firmwareFromAFileIsInstalledAndSignInFollows() throws Exception {
    Activity activity = Phone.open(SettingsActivity.class);

    view(activity, R.id.update_firmware_action).performClick();
    // Request code 0 is the firmware chooser. The assertion below expects the card to take version
    // 2.1.0 from this text.
    pick(activity, 0, "CYBERGATE image FIRM: 2.1.0\n");

    assertEquals(activity.getString(R.string.settings_firmware_update_success), ShadowToast.getTextOfLatestToast());
    // After an install, the screen sends the user to sign in and finishes itself.
    assertEquals(SignInActivity.class.getName(), Phone.nextScreen(activity));
    assertTrue(activity.isFinishing());
    assertEquals("2.1.0", app.getDeviceHandler().getFirmware().getFirmVersion());
  }

  @Test
  public void firmwareFileTheCardRefusesIsReported() throws Exception {
    Activity activity = Phone.open(SettingsActivity.class);

    view(activity, R.id.update_firmware_action).performClick();
    // Text without the image header is refused, so the screen stays open and firmware stays at
    // 1.0.0.
    pick(activity, 0, "not an image\n");

    assertEquals(activity.getString(R.string.settings_firmware_update_failure), ShadowToast.getTextOfLatestToast());
    assertFalse(activity.isFinishing());
    assertEquals("1.0.0", app.getDeviceHandler().getFirmware().getFirmVersion());
  }

  @Test
  public void bootloaderFromAFileIsInstalledAndSignInFollows() throws Exception {
    Activity activity = Phone.open(SettingsActivity.class);

    view(activity, R.id.update_bootloader_action).performClick();
    // Request code 1 is the bootloader chooser; the card takes the BOOT version from this text.
    pick(activity, 1, "CYBERGATE loader BOOT: 1.4.0\n");

    assertEquals(activity.getString(R.string.settings_bootloader_update_success), ShadowToast.getTextOfLatestToast());
    assertEquals(SignInActivity.class.getName(), Phone.nextScreen(activity));
    assertTrue(activity.isFinishing());
    assertEquals("1.4.0", app.getDeviceHandler().getFirmware().getBootVersion());
  }

  @Test
  public void recoveryCodeIsRemovedFromTheCard() throws Exception {
    app.getAuthApi().enrollCode("123456");
    Phone.enrollFace("me");
    Activity activity = Phone.open(SettingsActivity.class);

    // Remove is only shown with both a face and a code, which this test enrolled. The settle waits
    // for the card call and the toast.
    view(activity, R.id.remove_recovery_code_button).performClick();
    Phone.settle(500);

    assertEquals(activity.getString(R.string.recovery_code_removed), ShadowToast.getTextOfLatestToast());
    assertTrue(app.getAuthApi().listCodeTemplates().getTemplates().isEmpty());
    // With the code gone, the screen falls back to the create container and hides remove.
    assertEquals(View.VISIBLE, view(activity, R.id.settings_recovery_code_create_container).getVisibility());
    assertEquals(View.GONE, view(activity, R.id.remove_recovery_code_button).getVisibility());
  }

  @Test
  public void opensFaceSettingsAndTheCodeScreens() throws Exception {
    // A code is enrolled so the change-code button is shown and can be clicked.
    app.getAuthApi().enrollCode("123456");
    Activity activity = Phone.open(SettingsActivity.class);

    view(activity, R.id.go_to_face_settings_button).performClick();
    assertEquals(FaceSettingsActivity.class.getName(), Phone.nextScreen(activity));
    view(activity, R.id.create_recovery_code_action).performClick();
    assertEquals(CreatePasswordSettingsActivity.class.getName(), Phone.nextScreen(activity));
    view(activity, R.id.change_recovery_code_button).performClick();
    assertEquals(UpdatePasswordActivity.class.getName(), Phone.nextScreen(activity));
  }

  @Test
  public void upLeavesEverySettingsScreen() throws Exception {
    // The home item must finish each of the four screens. The class name is the assertion message,
    // so a failure names the screen.
    for (Class<? extends Activity> screen : Arrays.asList(SettingsActivity.class, FaceSettingsActivity.class,
        CreatePasswordSettingsActivity.class, UpdatePasswordActivity.class)) {
      Activity activity = Phone.open(screen);
      shadowOf(activity).clickMenuItem(android.R.id.home);
      assertTrue(screen.getSimpleName(), activity.isFinishing());
    }
  }

  /** The user picks a file holding content in the chooser the screen opened with requestCode. */
  private void pick(Activity activity, int requestCode, String content) throws Exception {
    // Fails before any file is delivered if the last chooser was not a GET_CONTENT request with
    // the expected request code.
    ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());
    assertEquals(requestCode, chooser.requestCode);
    File file = temp.newFile();
    FileOutputStream out = new FileOutputStream(file);
    // ISO-8859-1 writes each character as one byte, so the file holds exactly the given text.
    out.write(content.getBytes(StandardCharsets.ISO_8859_1));
    out.close();
    // Answers the chooser as a file picker would, with RESULT_OK and a file Uri. The settle gives
    // the install time to finish.
    shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    Phone.settle(1000);
  }

  /** Runs the queued background tasks, then delivers their results. */
  private static void runAll(List<Runnable> tasks) {
    // Copying and then clearing means tasks queued while these run go into the emptied list and
    // wait for the next call. Each call therefore runs one round.
    List<Runnable> queued = new ArrayList<>(tasks);
    tasks.clear();
    for (Runnable task : queued) {
      task.run();
    }
    // Idling the main looper delivers the results the tasks posted back, so views are updated
    // before the test asserts.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static View view(Activity activity, int id) {
    return activity.findViewById(id);
  }

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  private static Spinner spinner(Activity activity) {
    return (Spinner) activity.findViewById(R.id.card_settings_auth_timeout_values);
  }
}
