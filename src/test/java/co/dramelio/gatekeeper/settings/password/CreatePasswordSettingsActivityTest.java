/*
 * Robolectric tests of CreatePasswordSettingsActivity type one code into both fields through save.
 * They then check the toast, whether the screen finishes, and whether the card afterwards signs in
 * with that code.
 */
package co.dramelio.gatekeeper.settings.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.widget.EditText;

import co.dramelio.api.SignInResult;
import co.dramelio.gatekeeper.GKApplication;
import co.dramelio.gatekeeper.Phone;
import co.dramelio.gatekeeper.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreatePasswordSettingsActivityTest {
  private GKApplication app;

  @Before
  public void setUp() throws Exception {
    app = Phone.setUp();
  }

  @Test
  public void savedCodeIsEnrolledOnTheCard() throws Exception {
    Activity activity = Phone.open(CreatePasswordSettingsActivity.class);

    save(activity, "246810");

    assertEquals(activity.getString(R.string.recovery_code_created), ShadowToast.getTextOfLatestToast());
    assertTrue(activity.isFinishing());
    // A successful save must enrol the code: signing in with it returns SIGNED_IN.
    assertEquals(SignInResult.SIGNED_IN, app.getAuthApi().signInWithCode("246810").getStatus());
  }

  @Test
  public void aCodeTheCardDoesNotTakeIsReported() throws Exception {
    // A code is enrolled and the screen opened while signed in. Signing out afterwards makes the
    // card refuse the new code.
    app.getAuthApi().enrollCode("123456");
    Activity activity = Phone.open(CreatePasswordSettingsActivity.class);

    app.getAuthApi().signOut();
    save(activity, "246810");
    assertEquals(activity.getString(R.string.unable_to_save_recovery_code), ShadowToast.getTextOfLatestToast());

    // With Bluetooth off the card cannot be reached, which gives a different toast from a refusal.
    // The save button is enabled again and the screen stays open so the user can retry.
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
    save(activity, "246810");
    assertEquals(activity.getString(R.string.card_communication_error), ShadowToast.getTextOfLatestToast());
    assertTrue(activity.findViewById(R.id.save_button).isEnabled());
    assertFalse(activity.isFinishing());
  }

  /**
   * Filling both fields the same way makes the confirmation match. The settle lets the card call
   * and its toast finish.
   */
  private static void save(Activity activity, String code) throws InterruptedException {
    ((EditText) activity.findViewById(R.id.new_password_field)).setText(code);
    ((EditText) activity.findViewById(R.id.new_password_confirmation_field)).setText(code);
    activity.findViewById(R.id.save_button).performClick();
    Phone.settle(500);
  }
}
