/*
 * Starts MainActivity and follows each step of its start-up through the dialogs it shows.
 * Write-settings and camera permission have to be cleared before the start goes on, and each
 * licence outcome ends in its own dialog. Past the licence check, the test calls the licence
 * callback by hand on the EnvironmentPresenter fragment, and the enrollment state on the card
 * picks the next screen. Card reach is controlled through the adapter's bonded devices: emptying
 * them cuts the card off, and restoring the set saved in setUp brings it back.
 */
package co.dramelio.gatekeeper.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;

import co.dramelio.gatekeeper.GKApplication;
import co.dramelio.gatekeeper.Phone;
import co.dramelio.gatekeeper.R;
import co.dramelio.gatekeeper.authentication.SignInActivity;
import co.dramelio.gatekeeper.bluetoothle.LowBatteryTaskReceiver;
import co.dramelio.gatekeeper.briefcase.SecureMobileBriefcaseActivity;
import co.dramelio.gatekeeper.welcome.WelcomeActivity;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The start from the launcher screen: write-settings and permission dialogs, tips, battery alarm,
 * the licence outcomes, and (behind the licence check) the enrolment check and the next screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  /**
   * JUnit makes a new instance per test, so this is the application of the running test.
   */
  private final GKApplication app = (GKApplication) RuntimeEnvironment.getApplication();
  private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
  /**
   * The paired devices as Phone.setUp leaves them, kept so a test can empty the set and restore
   * it.
   */
  private Set<BluetoothDevice> bonded;

  @Before
  public void setUp() throws Exception {
    Phone.setUp();
    bonded = adapter.getBondedDevices();
  }

  @Test
  public void startShowsTipsSchedulesBatteryCheckAndEndsAtNoLicences() throws Exception {
    Robolectric.buildActivity(MainActivity.class).setup();
    // With no licence uploaded, the start ends at the no-licences dialog.
    Phone.assertDialogShows(R.string.no_licenses_available);

    // The only toasts of the start are the tips; the first comes at once, from a timer thread.
    Phone.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    assertNotNull(ShadowToast.getTextOfLatestToast());
    ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(
        (AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    // The battery check is a repeating RTC_WAKEUP alarm at the configured interval, delivered to
    // LowBatteryTaskReceiver.
    assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
    assertEquals(app.getAppConfig().getLowBatteryIntervalInMilliseconds(), alarm.interval);
    assertEquals(LowBatteryTaskReceiver.class.getName(),
        shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
  }

  @Test
  public void writeSettingsRefusedOpensSystemScreenAndStartGoesOnOnceAllowed() throws Exception {
    AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
    // MODE_ERRORED makes write-settings look refused, so the start stops at its dialog.
    shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(),
        app.getPackageName(), AppOpsManager.MODE_ERRORED);
    ActivityController<MainActivity> controller =
        Robolectric.buildActivity(MainActivity.class).setup();
    Phone.assertDialogShows(R.string.write_settings_permission);

    Phone.press(DialogInterface.BUTTON_POSITIVE);
    // The positive button opens the system write-settings screen for this package through a
    // package: URI.
    Intent opened = shadowOf(controller.get()).getNextStartedActivity();
    assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, opened.getAction());
    assertEquals(Uri.parse("package:" + app.getPackageName()), opened.getData());

    shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(),
        app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    // Cycling pause through resume replays the return from the settings screen, and with the
    // permission now allowed the start runs on to the licence check.
    controller.pause().stop().restart().start().resume();
    Phone.assertDialogShows(R.string.no_licenses_available);
  }

  @Test
  public void deniedPermissionsAreAskedAgainAndStartGoesOnOnceGranted() throws Exception {
    shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    String[] camera = {Manifest.permission.CAMERA};
    // An interrupted request (no answers) counts as refused, as does a denial.
    int[][] refusals = {{}, {PackageManager.PERMISSION_DENIED}};
    // Each refusal brings the permissions dialog, and its positive button asks again, which
    // assertNotSame sees as a new request.
    for (int[] refusal : refusals) {
      ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
      assertArrayEquals(camera, asked.requestedPermissions);
      activity.onRequestPermissionsResult(asked.requestCode, camera, refusal);
      Phone.assertDialogShows(R.string.permissions_required);
      Phone.press(DialogInterface.BUTTON_POSITIVE);
      assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());
    }

    shadowOf(app).grantPermissions(camera);
    // Once the permission is granted, a granted result lets the start go on to the licences.
    activity.onRequestPermissionsResult(72, camera, new int[]{PackageManager.PERMISSION_GRANTED});
    Phone.assertDialogShows(R.string.no_licenses_available);
  }

  @Test
  public void licenceOnCardIsRefusedAndRetryChecksAgain() throws Exception {
    // A file at /license/card.lic gives the check a licence to refuse.
    app.getFileApi().uploadFile(new ByteArrayInputStream("licence".getBytes()), "/license/card.lic");
    Robolectric.buildActivity(MainActivity.class).setup();
    Phone.assertDialogShows(R.string.license_validation_failure);
    Dialog refused = Phone.shownDialog();

    Phone.press(DialogInterface.BUTTON_POSITIVE);

    Phone.assertDialogShows(R.string.license_validation_failure);
    // The retry ran the check again and showed a new dialog rather than keeping the old one.
    assertNotSame(refused, Phone.shownDialog());
  }

  @Test
  public void unreachableCardOffersRetryThatStartsAgain() throws Exception {
    // The card leaves reach after the pairing check, before the SDK asks it for licences.
    synchronized (app.getConnection()) {
      // Holding the connection's lock while the bonded set is emptied is what places the loss of
      // the card between the pairing check and the licence request.
      Robolectric.buildActivity(MainActivity.class).setup();
      shadowOf(adapter).setBondedDevices(Collections.<BluetoothDevice>emptySet());
    }
    Phone.assertDialogShows(R.string.unable_to_connect_to_card);

    // Pairing is restored before retry, so the retry gets as far as the no-licences dialog.
    shadowOf(adapter).setBondedDevices(bonded);
    Phone.press(DialogInterface.BUTTON_POSITIVE);

    Phone.assertDialogShows(R.string.no_licenses_available);
  }

  @Test
  public void enrolledCardLeadsToSignIn() throws Exception {
    app.getAuthApi().enrollCode("123456");
    // Enrolled but signed out leads to sign-in; the next test stays signed in and reaches the
    // briefcase.
    app.getAuthApi().signOut();

    assertEquals(SignInActivity.class.getName(), nextScreenBehindLicenceCheck());
  }

  @Test
  public void signedInCardLeadsToBriefcase() throws Exception {
    app.getAuthApi().enrollCode("123456");

    assertEquals(SecureMobileBriefcaseActivity.class.getName(), nextScreenBehindLicenceCheck());
  }

  @Test
  public void enrolmentCheckFailureOffersRetry() throws Exception {
    MainActivity activity = startToLicenceCheck();
    // The pairing is removed after the licence dialog, so only the enrollment check that follows
    // the licence callback fails.
    shadowOf(adapter).setBondedDevices(Collections.<BluetoothDevice>emptySet());
    licencesObtained(activity);
    Phone.assertDialogShows(R.string.unable_to_connect_to_card);

    shadowOf(adapter).setBondedDevices(bonded);
    Phone.press(DialogInterface.BUTTON_POSITIVE);

    // Nothing is enrolled in this test, so once the retry reaches the card the next screen is
    // WelcomeActivity.
    assertEquals(WelcomeActivity.class.getName(), Phone.nextScreen(activity));
  }

  private String nextScreenBehindLicenceCheck() throws Exception {
    MainActivity activity = startToLicenceCheck();
    licencesObtained(activity);
    return Phone.nextScreen(activity);
  }

  /** Plays the start to its end, the licence check. */
  private MainActivity startToLicenceCheck() throws Exception {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Waiting for this dialog makes sure the licence check is over, and the presenter fragment is
    // in place, before the callback is fired by hand.
    Phone.assertDialogShows(R.string.no_licenses_available);
    return activity;
  }

  /**
   * The outcome the licence service would give for a valid licence, through the SDK callbacks
   * that the activity's EnvironmentPresenter receives.
   */
  private static void licencesObtained(MainActivity activity) {
    ((EnvironmentPresenter) activity.getSupportFragmentManager()
        .findFragmentByTag(EnvironmentPresenter.TAG)).onLicensesObtained();
  }
}
