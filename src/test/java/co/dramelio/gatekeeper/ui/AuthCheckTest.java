package co.dramelio.gatekeeper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.widget.TextView;

import co.dramelio.gatekeeper.GKApplication;
import co.dramelio.gatekeeper.Phone;
import co.dramelio.gatekeeper.R;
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
 * signed in (530) leads to SignInActivity, signed in lets the screen load (onAuthorized).
 */
@RunWith(RobolectricTestRunner.class)
public class AuthCheckTest {
  private final GKApplication app = (GKApplication) RuntimeEnvironment.getApplication();

  @Before
  public void setUp() throws Exception {
    Phone.setUp();
    app.getStorage().enrollCode("123456");
  }

  @Test
  public void signedOutCardLeadsToSignIn() throws Exception {
    app.getStorage().signOut();

    assertEquals(SignInActivity.class.getName(), nextScreen(startSettings()));
  }

  @Test
  public void signedInCardLetsTheScreenLoad() throws Exception {
    Activity settings = startSettings();
    TextView firmware = (TextView) settings.findViewById(R.id.firmware_version);
    for (int i = 0; i < 100 && firmware.getText().length() == 0; i++) {
      Phone.settle(100);
    }

    assertEquals("1.0.0", firmware.getText().toString());
    assertNull(shadowOf(settings).getNextStartedActivity());
  }

  @Test
  public void unreachableCardLeadsToSignIn() throws Exception {
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    shadowOf(adapter).setBondedDevices(Collections.<BluetoothDevice>emptySet());

    assertEquals(SignInActivity.class.getName(), nextScreen(startSettings()));
  }

  private static Activity startSettings() {
    return Robolectric.buildActivity(SettingsActivity.class).setup().get();
  }

  /** Lets the app run until the activity starts another one (10 s at most); that one's class. */
  private static String nextScreen(Activity activity) throws Exception {
    for (int i = 0; i < 100 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
      Phone.settle(100);
    }
    return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
  }
}
