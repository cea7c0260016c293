/*
 * Robolectric tests of UpdatePasswordActivity type a current code and a new one through change.
 * They then check the toast, the validation message, the save button and the codes the card
 * accepts afterwards. Each test starts with 123456 enrolled, which change passes as the current
 * code unless a wrong one is being tested.
 */
package co.dramelio.gatekeeper.settings.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.view.View;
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
public class UpdatePasswordActivityTest {
  private GKApplication app;

  @Before
  public void setUp() throws Exception {
    app = Phone.setUp();
    app.getAuthApi().enrollCode("123456");
  }

  @Test
  public void theCodeIsChangedOnTheCard() throws Exception {
    Activity activity = Phone.open(UpdatePasswordActivity.class);

    change(activity, "123456", "975310");

    assertEquals(activity.getString(R.string.recovery_code_updated), ShadowToast.getTextOfLatestToast());
    assertTrue(activity.isFinishing());
    // The change must replace the old code: the old one now fails and only the new one signs in.
    assertEquals(SignInResult.SIGN_IN_FAILURE, app.getAuthApi().signInWithCode("123456").getStatus());
    assertEquals(SignInResult.SIGNED_IN, app.getAuthApi().signInWithCode("975310").getStatus());
  }

  @Test
  public void aWrongCurrentCodeChangesNothing() throws Exception {
    Activity activity = Phone.open(UpdatePasswordActivity.class);

    // 111111 is not the enrolled code, so the current-code message shows, the screen stays open
    // and 123456 still signs in.
    change(activity, "111111", "975310");

    assertEquals(View.VISIBLE, activity.findViewById(R.id.current_password_validation_message).getVisibility());
    assertTrue(activity.findViewById(R.id.save_button).isEnabled());
    assertFalse(activity.isFinishing());
    assertEquals(SignInResult.SIGNED_IN, app.getAuthApi().signInWithCode("123456").getStatus());
  }

  @Test
  public void anUnreachableCardIsReported() throws Exception {
    Activity activity = Phone.open(UpdatePasswordActivity.class);

    // Turning Bluetooth off after the screen opens makes the save fail on the card call, not
    // during the start.
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
    change(activity, "123456", "975310");

    assertEquals(activity.getString(R.string.card_communication_error), ShadowToast.getTextOfLatestToast());
    assertTrue(activity.findViewById(R.id.save_button).isEnabled());
    assertFalse(activity.isFinishing());
  }

  /**
   * The new code goes into both the new field and the confirmation field so they match, leaving
   * the current code as the only variable.
   */
  private static void change(Activity activity, String current, String code) throws InterruptedException {
    ((EditText) activity.findViewById(R.id.current_password_field)).setText(current);
    ((EditText) activity.findViewById(R.id.new_password_field)).setText(code);
    ((EditText) activity.findViewById(R.id.new_password_confirmation_field)).setText(code);
    activity.findViewById(R.id.save_button).performClick();
    Phone.settle(500);
  }
}
