/*
 * Each test enrols a code, breaks one condition the start check depends on, then builds
 * SettingsActivity directly. The test passes when the screen started next is SignInActivity.
 */
package co.dramelio.gatekeeper.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import co.dramelio.gatekeeper.GKApplication;
import co.dramelio.gatekeeper.Phone;
import co.dramelio.gatekeeper.authentication.SignInActivity;
import co.dramelio.gatekeeper.settings.SettingsActivity;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The sign-in check every AuthActivity makes when started, played on the settings screen: not
 * signed in (530) or out of reach leads to SignInActivity; signed in lets the screen load
 * (SettingsActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
public class AuthCheckTest {
  /**
   * The running Robolectric application cast to GKApplication; setUp and the tests act on its auth
   * API.
   */
  private final GKApplication app = (GKApplication) RuntimeEnvironment.getApplication();

  @Before
  public void setUp() throws Exception {
    Phone.setUp();
    // An enrolled code gives the card a way to sign in, so signing out leaves it locked.
    app.getAuthApi().enrollCode("123456");
  }

  @Test
  public void signedOutCardLeadsToSignIn() throws Exception {
    app.getAuthApi().signOut();

    assertEquals(SignInActivity.class.getName(), Phone.nextScreen(startSettings()));
  }

  @Test
  public void unreachableCardLeadsToSignIn() throws Exception {
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    // With no bonded devices, the phone has no paired card to reach.
    shadowOf(adapter).setBondedDevices(Collections.<BluetoothDevice>emptySet());

    assertEquals(SignInActivity.class.getName(), Phone.nextScreen(startSettings()));
  }

  private static Activity startSettings() {
    // setup() runs the activity through its start, where the sign-in check is made.
    return Robolectric.buildActivity(SettingsActivity.class).setup().get();
  }
}
