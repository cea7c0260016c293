/*
 * Drives the sign-in screen through its two routes, a captured face and the recovery code, and
 * checks the toasts, whether the screen finishes and what it opens next. The private helpers press
 * a button and, for a face, replay the camera capture and hand its result back. They then settle
 * until the screen has answered, either by finishing or by re-enabling its code button.
 */
package co.dramelio.gatekeeper.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;

import co.dramelio.api.SignInResult;
import co.dramelio.gatekeeper.GKApplication;
import co.dramelio.gatekeeper.Phone;
import co.dramelio.gatekeeper.R;
import co.dramelio.gatekeeper.briefcase.SecureMobileBriefcaseActivity;
import co.dramelio.gatekeeper.faces.FaceCaptureActivity;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {
  /**
   * Toast texts are compared word for word, so changing the app's strings breaks these assertions.
   */
  private static final String REFUSED = "Sign-in refused. Please try again.";
  private static final String NO_CARD = "Could not communicate with the card.";
  private GKApplication app;
  private SignInActivity signIn;

  @Before
  public void setUp() throws Exception {
    app = Phone.setUp();
  }

  @Test
  public void theEnrolledFaceSignsInAndAnotherFaceIsRefused() throws Exception {
    Phone.enrollFace("me");
    // Disconnecting drops the sign-in made while enrolling, so the screen starts against a
    // signed-out card.
    app.getConnection().disconnect();
    open();
    // The screen is marked as not being the task root. The recovery-code test leaves it as root
    // and expects the briefcase to open next.
    shadowOf(signIn).setIsTaskRoot(false);

    // The card refuses a black camera frame. The gray frame shown below is accepted and ends the
    // screen.
    Phone.showCamera(Color.BLACK);
    signInWithFace();
    assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
    assertFalse(signIn.isFinishing());

    Phone.showCamera(Color.GRAY);
    signInWithFace();
    assertTrue(signIn.isFinishing());
    assertEquals(SignInResult.SUCCESS, app.getAuthApi().listFaceTemplates().getStatus());
  }

  @Test
  public void theRecoveryCodeSignsInAndOpensTheBriefcaseWhenAlone() throws Exception {
    app.getAuthApi().enrollCode("123456");
    app.getConnection().disconnect();
    open();

    // A wrong code is refused with a toast, and the screen stays open for another try.
    signInWithCode("654321");
    assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
    assertFalse(signIn.isFinishing());

    signInWithCode("123456");
    assertTrue(signIn.isFinishing());
    assertEquals(SecureMobileBriefcaseActivity.class.getName(), Phone.nextScreen(signIn));
  }

  @Test
  public void failuresSayWhyAndLetTheUserTryAgain() throws Exception {
    open();

    // No face before the camera: the capture is canceled and nothing goes to the card.
    signInWithFace();
    assertTrue(signIn.findViewById(R.id.sign_in_face_button).isEnabled());

    // Emptying the bonded devices leaves the app no card to reach, so the code sign-in fails with
    // the communication message.
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.<BluetoothDevice>emptySet());
    signInWithCode("123456");
    assertEquals(NO_CARD, ShadowToast.getTextOfLatestToast());
    assertFalse(signIn.isFinishing());
    assertTrue(signIn.findViewById(R.id.sign_in_code_button).isEnabled());

    // Results are fed straight to the callback to reach statuses that the flows above do not
    // produce. UNKNOWN_STATUS shares the no-card message.
    signIn.onAuthResult(SignInResult.BAD_TEMPLATE);
    assertEquals("The face was not captured well. Please try again.", ShadowToast.getTextOfLatestToast());
    signIn.onAuthResult(SignInResult.UNKNOWN_STATUS);
    assertEquals(NO_CARD, ShadowToast.getTextOfLatestToast());
  }

  private void open() {
    signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
  }

  /** Plays the capture that the face button starts and hands its result back. */
  private void signInWithFace() throws InterruptedException {
    signIn.findViewById(R.id.sign_in_face_button).performClick();
    // The face button starts the capture for a result. The capture's result code and data are then
    // handed back as if it had returned.
    Intent intent = shadowOf(signIn).getNextStartedActivityForResult().intent;
    FaceCaptureActivity capture = Phone.capture(intent);
    shadowOf(signIn).receiveResult(intent, shadowOf(capture).getResultCode(),
        shadowOf(capture).getResultIntent());
    Phone.settleUntil(this::answered);
  }

  private void signInWithCode(String code) throws InterruptedException {
    ((EditText) signIn.findViewById(R.id.recovery_code_field)).setText(code);
    signIn.findViewById(R.id.sign_in_code_button).performClick();
    Phone.settleUntil(this::answered);
  }

  /**
   * The screen has answered when it finishes after a success or re-enables the code button after a
   * failure. settleUntil waits on this condition.
   */
  private boolean answered() {
    return signIn.isFinishing() || signIn.findViewById(R.id.sign_in_code_button).isEnabled();
  }
}
