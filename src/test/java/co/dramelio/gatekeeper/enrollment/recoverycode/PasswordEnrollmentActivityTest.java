/*
 * Covers the recovery code screen. A valid code that matches its confirmation is enrolled on the
 * card and leads to face enrollment with skip offered, while skipping leads there without skip.
 * Invalid codes show length and match messages and enroll nothing. The strength label follows the
 * code field as text is set, and enrollment failures show a toast and leave both buttons usable.
 * Each test gets a fresh screen from setUp, and the small helpers read and set its views by id.
 */
package co.dramelio.gatekeeper.enrollment.recoverycode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import co.dramelio.api.SignInResult;
import co.dramelio.gatekeeper.GKApplication;
import co.dramelio.gatekeeper.Phone;
import co.dramelio.gatekeeper.R;
import co.dramelio.gatekeeper.enrollment.face.FaceEnrollmentActivity;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordEnrollmentActivityTest {
  private GKApplication app;
  /**
   * Rebuilt for each test by setUp.
   */
  private PasswordEnrollmentActivity screen;

  @Before
  public void setUp() throws Exception {
    app = Phone.setUp();
    screen = Robolectric.buildActivity(PasswordEnrollmentActivity.class).setup().get();
  }

  @Test
  public void savingTheCodeEnrolsItAndOpensFaceEnrolmentWithSkip() throws Exception {
    enter("246813579", "246813579");
    click(R.id.save_button);

    Intent next = Phone.nextStarted(screen);
    assertEquals(FaceEnrollmentActivity.class.getName(), next.getComponent().getClassName());
    // The default of false means this passes only if the extra is present and true.
    assertTrue(next.getBooleanExtra("SKIP_AVAILABLE", false));
    app.getConnection().disconnect();
    // Signing in with the same code after disconnecting shows the code itself was stored.
    assertEquals(SignInResult.SIGNED_IN, app.getAuthApi().signInWithCode("246813579").getStatus());
  }

  @Test
  public void skippingOpensFaceEnrolmentWithoutSkip() throws Exception {
    click(R.id.skip_button);

    Intent next = Phone.nextStarted(screen);
    assertEquals(FaceEnrollmentActivity.class.getName(), next.getComponent().getClassName());
    // The default of true means this passes only if the extra is present and false.
    assertFalse(next.getBooleanExtra("SKIP_AVAILABLE", true));
  }

  @Test
  public void invalidCodesShowTheirMessagesAndEnrolNothing() throws Exception {
    // "12345" has 5 characters, under the 6 the message asks for, and differs from "54321", so
    // both messages show.
    enter("12345", "54321");
    click(R.id.save_button);
    assertTrue(shown(R.id.password_length_validation_message));
    assertEquals("The recovery code must have at least 6 characters.",
        ((TextView) screen.findViewById(R.id.password_length_validation_message)).getText().toString());
    assertTrue(shown(R.id.new_password_match_validation_message));

    // "1234567" has 7 characters, enough, so only the mismatch message shows.
    enter("1234567", "123456");
    click(R.id.save_button);
    assertFalse(shown(R.id.password_length_validation_message));
    assertTrue(shown(R.id.new_password_match_validation_message));

    // An empty code matches its empty confirmation but has 0 characters, so only the length
    // message shows.
    enter("", "");
    click(R.id.save_button);
    assertTrue(shown(R.id.password_length_validation_message));
    assertFalse(shown(R.id.new_password_match_validation_message));
    // None of the three saves opened a screen or enrolled a code.
    assertEquals(null, shadowOf(screen).getNextStartedActivity());
    assertTrue(app.getAuthApi().listCodeTemplates().getTemplates().isEmpty());
  }

  @Test
  public void codeFieldRatesTheCodeAndShowPasswordRevealsBothFields() {
    // The label changes as text is set, with no save: 7 characters read Weak, 8 and 11 read
    // Medium, 12 read Strong, and an empty code hides the indicator.
    enter("abcdefg", "");
    assertTrue(shown(R.id.password_strength_indicator));
    assertEquals("Weak", strength());
    enter("abcdefgh", "");
    assertEquals("Medium", strength());
    enter("abcdefghijk", "");
    assertEquals("Medium", strength());
    enter("abcdefghijkl", "");
    assertEquals("Strong", strength());
    enter("", "");
    assertFalse(shown(R.id.password_strength_indicator));

    // The first click reveals both fields and the second masks them again; the visible type is
    // compared without a class bit, the masked type with TYPE_CLASS_TEXT.
    click(R.id.show_password_checkbox);
    assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, field(R.id.new_password_field).getInputType());
    assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
        field(R.id.new_password_confirmation_field).getInputType());
    click(R.id.show_password_checkbox);
    assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
        field(R.id.new_password_confirmation_field).getInputType());
  }

  @Test
  public void enrolmentErrorsAreShownAndSaveCanBeRetried() throws Exception {
    app.getAuthApi().enrollCode("999999");
    // With a code already enrolled and the connection dropped, enrolling another is refused with
    // the enrolment message.
    app.getConnection().disconnect();
    enter("135790", "135790");
    click(R.id.save_button);
    // The save button is enabled again when the attempt ends, so this waits for the toast.
    Phone.settleUntil(() -> screen.findViewById(R.id.save_button).isEnabled());
    assertEquals("The recovery code could not be enrolled.", ShadowToast.getTextOfLatestToast());
    assertTrue(screen.findViewById(R.id.save_button).isEnabled());

    // With no bonded devices there is no card to reach, which reads as a communication failure
    // instead.
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.<BluetoothDevice>emptySet());
    click(R.id.save_button);
    Phone.settleUntil(() -> screen.findViewById(R.id.save_button).isEnabled());
    assertEquals("Could not communicate with the card.", ShadowToast.getTextOfLatestToast());
    assertTrue(screen.findViewById(R.id.skip_button).isEnabled());
    // Neither failure moved on to another screen.
    assertEquals(null, shadowOf(screen).getNextStartedActivity());
  }

  private void enter(String code, String confirmation) {
    field(R.id.new_password_field).setText(code);
    field(R.id.new_password_confirmation_field).setText(confirmation);
  }

  private EditText field(int id) {
    return (EditText) screen.findViewById(id);
  }

  private void click(int id) {
    screen.findViewById(id).performClick();
  }

  private boolean shown(int id) {
    // Only VISIBLE counts, so INVISIBLE and GONE both read as hidden.
    return screen.findViewById(id).getVisibility() == View.VISIBLE;
  }

  private String strength() {
    return ((TextView) screen.findViewById(R.id.password_strength_value)).getText().toString();
  }
}
