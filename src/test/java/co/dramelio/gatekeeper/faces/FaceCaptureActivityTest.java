/*
 * Plays the face capture with and without a face in front of the camera and checks what the
 * capture screen returns and what it leaves in SessionHolder. With a face it finishes OK, writes
 * the photo, returns its absolute path in the CAPTURED_PHOTO_FILEPATH extra and keeps an OK
 * template. Without one it finishes canceled and the template is marked NO_FACE.
 */
package co.dramelio.gatekeeper.faces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;

import co.dramelio.gatekeeper.Phone;
import co.dramelio.gatekeeper.biometrics.TemplateStatus;
import co.dramelio.gatekeeper.util.SessionHolder;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class FaceCaptureActivityTest {
  @Before
  public void setUp() throws Exception {
    // Leaves no face showing, which the second test relies on.
    Phone.setUp();
  }

  /** Drawn as the start draws, so the stand-in camera must decode its frame under native graphics. */
  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void captureSavesThePhotoKeepsTheTemplateAndReturnsItsPath() throws Exception {
    Phone.showCamera(Color.GRAY);

    FaceCaptureActivity capture = Phone.capture(null);

    File photo = new File(capture.getExternalFilesDir(null), "captured_template.jpg");
    assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
    assertEquals(photo.getAbsolutePath(),
        shadowOf(capture).getResultIntent().getStringExtra("CAPTURED_PHOTO_FILEPATH"));
    // A non-empty file shows the photo was written, not only named.
    assertTrue(photo.length() > 0);
    assertEquals(TemplateStatus.OK, SessionHolder.getInstance().getTemplate().getStatus());
  }

  @Test
  public void aCaptureWithoutAFaceIsCanceled() throws Exception {
    // No showCamera call here, so the capture finds no face.
    FaceCaptureActivity capture = Phone.capture(null);

    assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
    assertEquals(TemplateStatus.NO_FACE, SessionHolder.getInstance().getTemplate().getStatus());
  }
}
