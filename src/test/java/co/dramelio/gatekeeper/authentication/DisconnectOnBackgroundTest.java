/*
 * Checks that stopping the app's only activity signs the card out once the auto sign-out delay has
 * passed, and that coming back before then keeps the card signed in. Each test starts from a fresh
 * phone setup with a recovery code enrolled and the briefcase screen running.
 */
package co.dramelio.gatekeeper.authentication;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import co.dramelio.api.SignInResult;
import co.dramelio.gatekeeper.GKApplication;
import co.dramelio.gatekeeper.Phone;
import co.dramelio.gatekeeper.briefcase.SecureMobileBriefcaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The disconnect that GKApplication's DisconnectOnBackgroundCallbacks make once every activity of
 * the app has stopped: after the auto sign-out delay the card is signed out.
 */
@RunWith(RobolectricTestRunner.class)
public class DisconnectOnBackgroundTest {
  /**
   * Auto sign-out delay in milliseconds, written to the preferences. Both tests wait this delay
   * plus a one-second margin, so 1300 ms in all.
   */
  private static final long DELAY = 300;

  private final GKApplication app = (GKApplication) RuntimeEnvironment.getApplication();
  private ActivityController<SecureMobileBriefcaseActivity> briefcase;

  @Before
  public void setUp() throws Exception {
    Phone.setUp();
    // Stored before any activity is built, so the shortened delay is already in place when the app
    // goes to the background.
    app.getSharedPreferences("GateKeeperPreferences", Context.MODE_PRIVATE).edit()
        .putLong("AutoSignOutDelayMillis", DELAY).commit();
    app.getAuthApi().enrollCode("123456");
    briefcase = Robolectric.buildActivity(SecureMobileBriefcaseActivity.class).setup();
    Phone.settle(500);
  }

  @Test
  public void appInBackgroundSignsCardOutAfterDelay() throws Exception {
    // Pausing and then stopping the only activity puts the app in the background. Thread.sleep
    // waits in real time, 1300 ms, which is past the 300 ms delay.
    briefcase.pause().stop();
    Thread.sleep(DELAY + 1000);

    // A call that needs a signed-in card now returns UNAUTHORIZED, which shows that the sign-out
    // happened.
    assertEquals(SignInResult.UNAUTHORIZED, app.getAuthApi().listFaceTemplates().getStatus());
  }

  @Test
  public void returningBeforeDelayKeepsCardSignedIn() throws Exception {
    briefcase.pause().stop();
    // The restart follows the stop at once, well inside the 300 ms, so the pending sign-out must
    // not fire even after the later wait.
    briefcase.restart().start().resume();
    Phone.settle(DELAY + 1000);

    assertEquals(SignInResult.SUCCESS, app.getAuthApi().listFaceTemplates().getStatus());
  }
}
