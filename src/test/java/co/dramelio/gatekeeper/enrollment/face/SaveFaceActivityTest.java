package co.dramelio.gatekeeper.enrollment.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import co.dramelio.gatekeeper.GKApplication;
import co.dramelio.gatekeeper.Phone;
import co.dramelio.gatekeeper.R;
import co.dramelio.gatekeeper.faces.FaceCaptureActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The outcomes of FaceEnroller other than success, as the save screen shows them: each keeps the
 * screen open for another try.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveFaceActivityTest {
  private static final String CAMERA = "cybergate.camera.image";
  private GKApplication app;

  @Before
  public void setUp() throws Exception {
    Phone.setUp();
    app = (GKApplication) RuntimeEnvironment.getApplication();
  }

  @After
  public void tearDown() {
    System.clearProperty(CAMERA);
  }

  @Test
  public void failedSavesKeepTheScreenAndSayWhy() throws Exception {
    capture(true);
    Uri photo = Uri.parse(new File(app.getExternalFilesDir(null), "captured_template.jpg").getPath());
    SaveFaceActivity save =
        Robolectric.buildActivity(SaveFaceActivity.class, SaveFaceActivity.createIntent(app, photo)).setup().get();

    saveAs(save, "my/face");
    assertEquals(View.VISIBLE, save.findViewById(R.id.invalid_filename_error_message).getVisibility());
    assertTrue(app.getStorage().startFaceEnroll().getTemplates().isEmpty());

    app.getStorage().enrollCode("123456");
    app.getCache().disconnect();
    saveAs(save, "me");
    assertEquals("Could not communicate with the card.", ShadowToast.getTextOfLatestToast());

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
    settleUntil(button::isEnabled);
  }

  /** Plays a capture, with or without a face in front of the camera. */
  private void capture(boolean face) throws Exception {
    if (face) {
      Bitmap frame = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
      frame.eraseColor(Color.GRAY);
      File image = new File(app.getCacheDir(), "frame.png");
      try (OutputStream out = new FileOutputStream(image)) {
        frame.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      System.setProperty(CAMERA, image.getPath());
    } else {
      System.clearProperty(CAMERA);
    }
    FaceCaptureActivity capture = Robolectric.buildActivity(FaceCaptureActivity.class).setup().get();
    capture.findViewById(R.id.face_capture_button).performClick();
    settleUntil(capture::isFinishing);
  }

  /** Runs the looper until done holds (at most about 5 s): card and camera work in the background. */
  private static void settleUntil(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
      Phone.settle(50);
    }
  }
}
