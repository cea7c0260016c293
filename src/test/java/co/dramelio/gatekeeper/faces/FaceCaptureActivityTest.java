package co.dramelio.gatekeeper.faces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import co.dramelio.gatekeeper.Phone;
import co.dramelio.gatekeeper.R;
import co.dramelio.gatekeeper.biometrics.TemplateStatus;
import co.dramelio.gatekeeper.util.SessionHolder;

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

@RunWith(RobolectricTestRunner.class)
public class FaceCaptureActivityTest {
  private static final String CAMERA = "cybergate.camera.image";

  @Before
  public void setUp() throws Exception {
    Phone.setUp();
  }

  @After
  public void tearDown() {
    System.clearProperty(CAMERA);
  }

  @Test
  public void captureSavesThePhotoKeepsTheTemplateAndReturnsItsPath() throws Exception {
    Bitmap frame = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
    frame.eraseColor(Color.GRAY);
    File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "frame.png");
    try (OutputStream out = new FileOutputStream(image)) {
      frame.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.setProperty(CAMERA, image.getPath());

    FaceCaptureActivity capture = captureNow();

    File photo = new File(capture.getExternalFilesDir(null), "captured_template.jpg");
    assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
    assertEquals(photo.getAbsolutePath(),
        shadowOf(capture).getResultIntent().getStringExtra("CAPTURED_PHOTO_FILEPATH"));
    assertTrue(photo.length() > 0);
    assertEquals(TemplateStatus.OK, SessionHolder.getInstance().getSession().getStatus());
  }

  @Test
  public void aCaptureWithoutAFaceIsCanceled() throws Exception {
    FaceCaptureActivity capture = captureNow();

    assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
    assertEquals(TemplateStatus.NO_FACE, SessionHolder.getInstance().getSession().getStatus());
  }

  private static FaceCaptureActivity captureNow() throws InterruptedException {
    FaceCaptureActivity capture = Robolectric.buildActivity(FaceCaptureActivity.class).setup().get();
    capture.findViewById(R.id.face_capture_button).performClick();
    settleUntil(capture::isFinishing);
    assertTrue(capture.isFinishing());
    return capture;
  }

  /** Runs the looper until done holds (at most about 5 s): card and camera work in the background. */
  private static void settleUntil(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
      Phone.settle(50);
    }
  }
}
