/*
 * Robolectric tests of FaceSettingsActivity enrol faces through Phone, open the screen and compare
 * the text of its face list with what the auth API reports. list takes the RecyclerView as the
 * first child of the list container, so a test can click a row's remove button directly and then
 * let the card call settle.
 */
package co.dramelio.gatekeeper.settings.face;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import co.dramelio.gatekeeper.GKApplication;
import co.dramelio.gatekeeper.Phone;
import co.dramelio.gatekeeper.R;
import co.dramelio.gatekeeper.enrollment.face.EnrollFaceTemplateActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FaceSettingsActivityTest {
  private GKApplication app;

  @Before
  public void setUp() throws Exception {
    app = Phone.setUp();
  }

  @Test
  public void listsTheFacesAndRemovesOne() throws Exception {
    Phone.enrollFace("ann");
    Phone.enrollFace("bob");
    Activity activity = Phone.open(FaceSettingsActivity.class);
    // Each row contributes its name and then its Remove label, each followed by a newline, in
    // enrolment order.
    assertEquals("ann\nRemove\nbob\nRemove\n", Phone.texts(list(activity)));

    // The first child is ann's row; removing it leaves bob both on screen and on the card.
    list(activity).getChildAt(0).findViewById(R.id.remove_face_template).performClick();
    Phone.settle(500);

    assertEquals("bob\nRemove\n", Phone.texts(list(activity)));
    assertEquals(Arrays.<Object>asList("bob"), app.getAuthApi().listFaceTemplates().getTemplates());
  }

  @Test
  public void theLastWayToSignInIsNotRemoved() throws Exception {
    // With one face and no code enrolled, removing that face would leave no way to sign in. The
    // screen refuses with a toast and the card keeps ann.
    Phone.enrollFace("ann");
    Activity activity = Phone.open(FaceSettingsActivity.class);

    list(activity).getChildAt(0).findViewById(R.id.remove_face_template).performClick();
    Phone.settle(500);

    assertEquals(activity.getString(R.string.unable_remove_template), ShadowToast.getTextOfLatestToast());
    assertEquals(Arrays.<Object>asList("ann"), app.getAuthApi().listFaceTemplates().getTemplates());
  }

  @Test
  public void anAddedFaceShowsAfterEnrolment() throws Exception {
    Phone.enrollFace("ann");
    Activity activity = Phone.open(FaceSettingsActivity.class);

    // The add button starts enrolment for a result. The test enrols bob itself and answers
    // RESULT_OK with no data, after which the screen reloads the list.
    activity.findViewById(R.id.add_face_template_button).performClick();
    ShadowActivity.IntentForResult enrol = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(EnrollFaceTemplateActivity.class.getName(), enrol.intent.getComponent().getClassName());
    Phone.enrollFace("bob");
    shadowOf(activity).receiveResult(enrol.intent, Activity.RESULT_OK, null);
    Phone.settle(500);

    assertEquals("ann\nRemove\nbob\nRemove\n", Phone.texts(list(activity)));
  }

  private static RecyclerView list(Activity activity) {
    // The RecyclerView is expected as the container's first child; a different layout would make
    // this cast fail.
    return (RecyclerView) ((ViewGroup) activity.findViewById(R.id.face_template_list_container)).getChildAt(0);
  }
}
