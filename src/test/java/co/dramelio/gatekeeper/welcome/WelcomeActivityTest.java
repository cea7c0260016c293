/*
 * Checks that the start screen's get-started button leads to recovery-code enrolment.
 */
package co.dramelio.gatekeeper.welcome;

import static org.junit.Assert.assertEquals;

import co.dramelio.gatekeeper.Phone;
import co.dramelio.gatekeeper.R;
import co.dramelio.gatekeeper.enrollment.recoverycode.PasswordEnrollmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
  @Before
  public void setUp() throws Exception {
    Phone.setUp();
  }

  @Test
  public void getStartedOpensRecoveryCodeEnrolment() throws Exception {
    // Built directly with setup() so the screen is fully started before the click.
    WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

    welcome.findViewById(R.id.get_started_button).performClick();

    assertEquals(PasswordEnrollmentActivity.class.getName(), Phone.nextScreen(welcome));
  }
}
