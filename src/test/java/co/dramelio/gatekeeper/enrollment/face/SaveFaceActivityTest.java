/*
 * Checks the save screen after each failed save: a name with a slash shows an inline error and
 * enrolls nothing, a lost card connection and a capture without a face each show a toast. One
 * screen is reused for all three tries, and each try captures again first, so the save works on
 * the latest capture. After every failure the screen stays open with the save button enabled.
 */
package co.dramelio.gatekeeper.enrollment.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import co.dramelio.gatekeeper.GKApplication;
import co.dramelio.gatekeeper.Phone;
import co.dramelio.gatekeeper.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The outcomes of FaceEnroller other than success, as the save screen shows them: each keeps the
 * screen open for another try.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveFaceActivityTest {
  private GKApplication app;

  @Before
  public void setUp() throws Exception {
    app = Phone.setUp();
  }

  @Test
  public void failedSavesKeepTheScreenAndSayWhy() throws Exception {
    // The capture writes captured_template.jpg, the file the screen is then given as its photo.
    capture(true);
    Uri photo = Uri.parse(new File(app.getExternalFilesDir(null), "captured_template.jpg").getPath());
    SaveFaceActivity save =
        Robolectric.buildActivity(SaveFaceActivity.class, SaveFaceActivity.createIntent(app, photo)).setup().get();

    // The slash is refused before anything reaches the card, so the template list stays empty.
    saveAs(save, "my/face");
    assertEquals(View.VISIBLE, save.findViewById(R.id.invalid_filename_error_message).getVisibility());
    assertTrue(app.getAuthApi().listFaceTemplates().getTemplates().isEmpty());

    app.getAuthApi().enrollCode("123456");
    // With a code enrolled and the connection dropped, the next save fails with the card
    // communication toast.
    app.getConnection().disconnect();
    saveAs(save, "me");
    assertEquals("Could not communicate with the card.", ShadowToast.getTextOfLatestToast());

    // Capturing without a face replaces the earlier capture, so this save fails on the capture,
    // not on the connection.
    capture(false);
    saveAs(save, "me");
    assertEquals("The face was not captured well. Please try again.", ShadowToast.getTextOfLatestToast());

    assertFalse(save.isFinishing());
    assertTrue(save.findViewById(R.id.save_face_template_button).isEnabled());
  }

  private static void saveAs(SaveFaceActivity save, String name) throws InterruptedException {
    ((EditText) save.findViewById(R.id.template_name_input)).setText(name);
    View button = save.findViewById(R.id.save_face_template_button);
    button.performClick();
    // The button is enabled again once an attempt ends, so waiting on it waits for the error or
    // toast.
    Phone.settleUntil(button::isEnabled);
  }

  /** Plays a capture, with or without a face in front of the camera. */
  private static void capture(boolean face) throws Exception {
    if (face) {
      Phone.showCamera(Color.GRAY);
    } else {
      // Clearing this property takes the face away from the camera.
      System.clearProperty(Phone.CAMERA);
    }
    // A null intent plays the capture with no caller's intent.
    Phone.capture(null);
  }
}
