package co.dramelio.gatekeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.dramelio.api.SignInResult;
import co.dramelio.api.biometrics.FaceCaptureResultListener;
import co.dramelio.gatekeeper.faces.FaceCaptureActivity;
import co.dramelio.gatekeeper.main.Tips;
import co.dramelio.sdk.core.Template;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The Robolectric device as a user has it: Bluetooth on, the CYBERGATE card paired, every
 * permission of the manifest granted (write-settings included), the shared storage mounted and
 * nothing before the stand-in camera.
 */
public final class Phone {
  public static final String CARD_ADDRESS = "00:11:22:33:44:55";
  /** The property naming the image the stand-in camera sees. */
  public static final String CAMERA = "cybergate.camera.image";

  private Phone() {
  }

  /** Sets the phone up and returns the app. */
  public static GKApplication setUp() throws Exception {
    GKApplication app = (GKApplication) RuntimeEnvironment.getApplication();
    PackageInfo info = app.getPackageManager()
        .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
    shadowOf(app).grantPermissions(info.requestedPermissions);

    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    shadowOf(adapter).setEnabled(true);
    BluetoothDevice card = ShadowBluetoothDevice.newInstance(CARD_ADDRESS);
    shadowOf(card).setName("CYBERGATE");
    shadowOf(card).setBondState(BluetoothDevice.BOND_BONDED);
    shadowOf(adapter).setBondedDevices(Collections.singleton(card));

    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    System.clearProperty(CAMERA);
    Tips.stop();
    return app;
  }

  /** Starts the activity and lets it load. */
  public static <T extends Activity> T open(Class<T> type) throws InterruptedException {
    T activity = Robolectric.buildActivity(type).setup().get();
    settle(500);
    return activity;
  }

  /** Lets the main looper and the background tasks run for about the given time. */
  public static void settle(long millis) throws InterruptedException {
    long end = System.currentTimeMillis() + millis;
    do {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      Thread.sleep(20);
    } while (System.currentTimeMillis() < end);
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Runs the looper until done holds (10 s at most): card and camera work in the background. */
  public static void settleUntil(BooleanSupplier done) throws InterruptedException {
    long end = System.currentTimeMillis() + 10000;
    while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
      settle(50);
    }
  }

  /** Lets the app run until the activity starts another one; that one's intent. */
  public static Intent nextStarted(Activity activity) throws InterruptedException {
    settleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
    return shadowOf(activity).getNextStartedActivity();
  }

  /** The class of the activity that the activity starts next. */
  public static String nextScreen(Activity activity) throws InterruptedException {
    return nextStarted(activity).getComponent().getClassName();
  }

  /** Lets the app run until a dialog whose text begins with the message shows. */
  public static void assertDialogShows(int message) throws InterruptedException {
    String text = RuntimeEnvironment.getApplication().getString(message);
    settleUntil(() -> dialogText().startsWith(text));
    assertTrue(dialogText(), dialogText().startsWith(text));
  }

  /** The texts of the showing dialog, or "". */
  public static String dialogText() {
    Dialog dialog = shownDialog();
    return dialog == null ? "" : texts(dialog.getWindow().getDecorView());
  }

  /** Presses a button of the showing dialog and lets the app work. */
  public static void press(int which) throws InterruptedException {
    Dialog dialog = shownDialog();
    View button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
        : ((android.app.AlertDialog) dialog).getButton(which);
    button.performClick();
    settle(400);
  }

  /** Puts a plain picture of the colour before the stand-in camera. */
  public static void showCamera(int color) throws Exception {
    Bitmap frame = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
    frame.eraseColor(color);
    File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "frame.png");
    try (OutputStream out = new FileOutputStream(image)) {
      frame.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.setProperty(CAMERA, image.getPath());
  }

  /** Plays the capture screen, started with the intent or on its own, until it has finished. */
  public static FaceCaptureActivity capture(Intent intent) throws InterruptedException {
    FaceCaptureActivity capture = Robolectric.buildActivity(FaceCaptureActivity.class, intent).setup().get();
    capture.findViewById(R.id.face_capture_button).performClick();
    settleUntil(capture::isFinishing);
    assertTrue(capture.isFinishing());
    return capture;
  }

  /** Enrols, under name, the face the stand-in camera sees in a plain grey picture. */
  public static void enrollFace(String name) throws Exception {
    GKApplication app = (GKApplication) RuntimeEnvironment.getApplication();
    showCamera(Color.GRAY);
    final Template[] captured = new Template[1];
    app.getFaceCaptureService().startCapture(null, new FaceCaptureResultListener() {
      @Override
      public void onFaceCaptured(Template template, Bitmap frame) {
        captured[0] = template;
      }
    });
    app.getFaceCaptureService().captureFace();
    settleUntil(() -> captured[0] != null);
    app.getFaceCaptureService().stopCapture();
    assertEquals(SignInResult.TEMPLATE_ADDED, app.getAuthApi().enrollFace(captured[0], name).getStatus());
  }

  /** The showing dialog, or null. */
  public static Dialog shownDialog() {
    Dialog shown = null;
    for (Dialog dialog : ShadowDialog.getShownDialogs()) {
      if (dialog.isShowing()) {
        shown = dialog;
      }
    }
    return shown;
  }

  /** All texts of the visible views below root, one per line. */
  public static String texts(View root) {
    StringBuilder out = new StringBuilder();
    dump(root, "", out, false);
    return out.toString();
  }

  /** The visible view tree below root: class, id, text and size, one view per line. */
  public static String tree(View root) {
    StringBuilder out = new StringBuilder();
    dump(root, "  ", out, true);
    return out.toString();
  }

  public static String screen(Activity activity) {
    return tree(activity.getWindow().getDecorView());
  }

  private static void dump(View view, String indent, StringBuilder out, boolean tree) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
    if (tree) {
      String id = "";
      if (view.getId() != View.NO_ID) {
        try {
          id = " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
          id = "";
        }
      }
      out.append(indent).append(view.getClass().getSimpleName()).append(id);
      if (text != null && text.length() > 0) {
        out.append(" \"").append(text.toString().replace("\n", "\\n")).append('"');
      }
      out.append(" [").append(view.getWidth()).append('x').append(view.getHeight()).append("]\n");
    } else if (text != null && text.length() > 0) {
      out.append(text).append('\n');
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        dump(group.getChildAt(i), tree ? indent + "  " : indent, out, tree);
      }
    }
  }
}
