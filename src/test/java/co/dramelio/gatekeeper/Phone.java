package co.dramelio.gatekeeper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.Collections;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Robolectric device as a user has it: Bluetooth on, the CYBERGATE card paired, every
 * permission of the manifest granted (write-settings included).
 */
public final class Phone {
  public static final String CARD_ADDRESS = "00:11:22:33:44:55";

  private Phone() {
  }

  public static void setUp() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    PackageInfo info = app.getPackageManager()
        .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
    shadowOf(app).grantPermissions(info.requestedPermissions);

    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    shadowOf(adapter).setEnabled(true);
    BluetoothDevice card = ShadowBluetoothDevice.newInstance(CARD_ADDRESS);
    shadowOf(card).setName("CYBERGATE");
    shadowOf(card).setBondState(BluetoothDevice.BOND_BONDED);
    shadowOf(adapter).setBondedDevices(Collections.singleton(card));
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
