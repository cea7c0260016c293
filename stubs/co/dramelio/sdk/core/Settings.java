/*
 * Stand-in for the camera and the native face engine behind the card maker's SDK (neither is on
 * this machine). The camera's frame is the image file that the system property
 * "cybergate.camera.image" names. The template of a frame is "FTPL", the grid size 16, then the
 * mean luminance of each cell of a 16 x 16 grid laid over the frame, so the same picture always
 * gives the same template. The face view is a real NFaceView with no face set on it.
 */
package co.dramelio.sdk.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import co.dramelio.api.biometrics.FaceCaptureResultListener;
import co.dramelio.api.biometrics.FaceCaptureService;
import co.dramelio.gatekeeper.biometrics.TemplateStatus;

import com.pelnenor.biometrics.view.NFaceView;

import java.io.File;

public class Settings implements FaceCaptureService {
  private static final String CAMERA_IMAGE_PROPERTY = "cybergate.camera.image";
  private static final byte[] TEMPLATE_MAGIC = {'F', 'T', 'P', 'L'};
  private static final int GRID = 16;
  /** Samples taken along each side of a grid cell. */
  private static final int CELL_SAMPLES = 8;

  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private FaceCaptureResultListener listener;

  @Override
  public NFaceView createFaceView(Context context, ViewGroup container) {
    NFaceView faceView = new NFaceView(context);
    container.addView(faceView, new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    return faceView;
  }

  @Override
  public synchronized void startCapture(NFaceView faceView, FaceCaptureResultListener listener) {
    this.listener = listener;
  }

  @Override
  public synchronized void stopCapture() {
    listener = null;
  }

  /**
   * Takes the current frame in the background; a capture stopped before it is done is dropped.
   */
  @Override
  public synchronized void captureFace() {
    final FaceCaptureResultListener target = listener;
    if (target == null) {
      return;
    }
    new Thread(new Runnable() {
      @Override
      public void run() {
        final Bitmap frame = readFrame();
        final Template template = frame == null
            ? new Template(TemplateStatus.NO_FACE, new byte[0])
            : new Template(TemplateStatus.OK, extract(frame));
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            synchronized (Settings.this) {
              if (listener != target) {
                return;
              }
            }
            target.onFaceCaptured(template, frame);
          }
        });
      }
    }, "face-capture").start();
  }

  private static Bitmap readFrame() {
    String path = System.getProperty(CAMERA_IMAGE_PROPERTY);
    if (path == null || !new File(path).isFile()) {
      return null;
    }
    return BitmapFactory.decodeFile(path);
  }

  private static byte[] extract(Bitmap frame) {
    int width = frame.getWidth();
    int height = frame.getHeight();
    byte[] template = new byte[TEMPLATE_MAGIC.length + 1 + GRID * GRID];
    System.arraycopy(TEMPLATE_MAGIC, 0, template, 0, TEMPLATE_MAGIC.length);
    template[TEMPLATE_MAGIC.length] = GRID;
    int cell = TEMPLATE_MAGIC.length + 1;
    for (int gy = 0; gy < GRID; gy++) {
      int y0 = gy * height / GRID;
      int y1 = Math.max(y0 + 1, (gy + 1) * height / GRID);
      for (int gx = 0; gx < GRID; gx++) {
        int x0 = gx * width / GRID;
        int x1 = Math.max(x0 + 1, (gx + 1) * width / GRID);
        long sum = 0;
        int count = 0;
        for (int y = y0; y < y1; y += Math.max(1, (y1 - y0) / CELL_SAMPLES)) {
          for (int x = x0; x < x1; x += Math.max(1, (x1 - x0) / CELL_SAMPLES)) {
            int pixel = frame.getPixel(x, y);
            sum += (299 * Color.red(pixel) + 587 * Color.green(pixel) + 114 * Color.blue(pixel)) / 1000;
            count++;
          }
        }
        template[cell++] = (byte) (sum / count);
      }
    }
    return template;
  }
}
