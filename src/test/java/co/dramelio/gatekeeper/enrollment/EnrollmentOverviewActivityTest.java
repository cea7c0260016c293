/*
 * Checks that the awesome button on the enrollment overview opens the briefcase as the root of a
 * fresh task, so back cannot return to enrollment.
 */
package co.dramelio.gatekeeper.enrollment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import co.dramelio.gatekeeper.Phone;
import co.dramelio.gatekeeper.R;
import co.dramelio.gatekeeper.briefcase.SecureMobileBriefcaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EnrollmentOverviewActivityTest {
  @Test
  public void awesomeOpensTheBriefcaseInANewTask() throws Exception {
    // Runs before the activity is built, so the screen starts on the state this call leaves.
    Phone.setUp();
    EnrollmentOverviewActivity overview =
        Robolectric.buildActivity(EnrollmentOverviewActivity.class).setup().get();

    overview.findViewById(R.id.awesome_button).performClick();

    Intent next = Phone.nextStarted(overview);
    assertEquals(SecureMobileBriefcaseActivity.class.getName(), next.getComponent().getClassName());
    // Comparing the whole flag set means an extra flag fails the test, not only a missing one.
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
  }
}
