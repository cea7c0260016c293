/*
 * Drives face enrollment end to end, passing results between activities by hand because
 * Robolectric does not do it here. next builds the activity that a screen last started for a
 * result from that screen's intent, and handBack copies a finished activity's result code and
 * intent back to its caller. Calls must follow the real order: a child has to be finishing before
 * its result is handed back, and results unwind from the deepest screen outwards. The tests check
 * the skip button, the templates the auth API lists, the session template and which screen
 * enrollment opens last.
 */
package co.dramelio.gatekeeper.enrollment.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import co.dramelio.gatekeeper.GKApplication;
import co.dramelio.gatekeeper.Phone;
import co.dramelio.gatekeeper.R;
import co.dramelio.gatekeeper.enrollment.EnrollmentOverviewActivity;
import co.dramelio.gatekeeper.faces.FaceCaptureActivity;
import co.dramelio.gatekeeper.util.SessionHolder;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Face enrolment: FaceEnrollmentActivity → EnrollFaceTemplateActivity → FaceCaptureActivity →
 * SaveFaceActivity, each result handed back as the system would.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceEnrollmentActivityTest {
  /**
   * The application from Phone.setUp, used to build intents and to list enrolled face templates.
   */
  private GKApplication app;

  @Before
  public void setUp() throws Exception {
    app = Phone.setUp();
    // A gray frame is what the capture helpers use for a face in front of the camera, so captures
    // in these tests find one.
    Phone.showCamera(Color.GRAY);
  }

  @Test
  public void aCapturedAndNamedFaceIsEnrolledAndLeadsToTheOverview() throws Exception {
    FaceEnrollmentActivity enrolment = open(true);
    assertEquals(View.VISIBLE, enrolment.findViewById(R.id.skip_button).getVisibility());

    enrolment.findViewById(R.id.go_to_camera_button).performClick();
    EnrollFaceTemplateActivity flow = next(enrolment, EnrollFaceTemplateActivity.class);
    // capture plays the capture flow started, and handing its result back makes flow start
    // SaveFaceActivity.
    handBack(capture(flow), flow);
    SaveFaceActivity save = next(flow, SaveFaceActivity.class);
    ((EditText) save.findViewById(R.id.template_name_input)).setText("my face");
    save.findViewById(R.id.save_face_template_button).performClick();
    // Saving is not over when the click returns, so this waits until the screen is finishing;
    // otherwise handBack's isFinishing assertion would fail.
    Phone.settleUntil(save::isFinishing);
    // Results unwind in reverse: save reports to flow, then flow to enrolment.
    handBack(save, flow);
    handBack(flow, enrolment);

    assertEquals(EnrollmentOverviewActivity.class.getName(), Phone.nextScreen(enrolment));
    // The entered name "my face" is stored as "my_face", the space turned into an underscore.
    assertEquals(Arrays.<Object>asList("my_face"), app.getAuthApi().listFaceTemplates().getTemplates());
    // A successful save leaves no template in the session.
    assertEquals(null, SessionHolder.getInstance().getTemplate());
  }

  @Test
  public void retakeCapturesAgainAndABackedOutCaptureEndsWithoutOverview() throws Exception {
    // With skip not offered the skip button is GONE, not just hidden.
    FaceEnrollmentActivity enrolment = open(false);
    assertEquals(View.GONE, enrolment.findViewById(R.id.skip_button).getVisibility());

    enrolment.findViewById(R.id.go_to_camera_button).performClick();
    EnrollFaceTemplateActivity flow = next(enrolment, EnrollFaceTemplateActivity.class);
    handBack(capture(flow), flow);
    SaveFaceActivity save = next(flow, SaveFaceActivity.class);
    save.findViewById(R.id.retake_button).performClick();
    assertEquals((int) SaveFaceActivity.RESULT_RETAKE, shadowOf(save).getResultCode());
    // Handing back RESULT_RETAKE makes flow start FaceCaptureActivity again instead of finishing.
    handBack(save, flow);

    FaceCaptureActivity again = next(flow, FaceCaptureActivity.class);
    again.onBackPressed();
    handBack(again, flow);
    // Backing out of the retaken capture cancels it, and flow passes the cancel on by finishing
    // with RESULT_CANCELED.
    assertEquals(Activity.RESULT_CANCELED, shadowOf(flow).getResultCode());
    handBack(flow, enrolment);

    // The canceled flow does not lead enrolment to the overview, and no template was stored.
    assertEquals(FaceCaptureActivity.class.getName(), Phone.nextScreen(enrolment));
    assertTrue(app.getAuthApi().listFaceTemplates().getTemplates().isEmpty());
  }

  @Test
  public void skipOpensTheOverview() throws Exception {
    FaceEnrollmentActivity enrolment = open(true);

    enrolment.findViewById(R.id.skip_button).performClick();

    assertEquals(EnrollmentOverviewActivity.class.getName(), Phone.nextScreen(enrolment));
  }

  private FaceEnrollmentActivity open(boolean skipAvailable) {
    // Going through createIntent puts the skip flag on the intent as an extra, as the screen reads
    // it.
    Intent intent = FaceEnrollmentActivity.createIntent(app, skipAvailable);
    return Robolectric.buildActivity(FaceEnrollmentActivity.class, intent).setup().get();
  }

  private static FaceCaptureActivity capture(Activity from) throws InterruptedException {
    // Checks that from started FaceCaptureActivity for a result, then plays that capture with the
    // same intent and returns the finished capture.
    Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
    assertEquals(FaceCaptureActivity.class.getName(), intent.getComponent().getClassName());
    return Phone.capture(intent);
  }

  /** Builds the activity that `from` started for a result last. */
  private static <T extends Activity> T next(Activity from, Class<T> type) {
    // getNextStartedActivityForResult takes the recorded start off the queue, so each call sees
    // the next one and a start can be used once.
    Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
    assertEquals(type.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(type, intent).setup().get();
  }

  /** Hands the finished activity's result to the one that started it. */
  private static void handBack(Activity finished, Activity caller) {
    assertTrue(finished.isFinishing());
    // The finished activity's own intent is passed as the request so receiveResult can match it to
    // the request code the caller used.
    shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
        shadowOf(finished).getResultIntent());
  }
}
