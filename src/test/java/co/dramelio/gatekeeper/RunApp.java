package co.dramelio.gatekeeper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: `mvn -q -B test -Prun`. Plays the phone as a user has it (see Phone), starts the
 * launcher activity of the manifest, lets it run, prints the screen and saves it as PNG under
 * target/run/. An activity that the shown one starts is followed in the same way.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {
  @Test
  public void run() throws Exception {
    Phone.setUp();
    String pkg = RuntimeEnvironment.getApplication().getPackageName();
    Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
    for (int step = 1; intent != null && step <= 5; step++) {
      @SuppressWarnings("unchecked")
      Class<? extends Activity> cls =
          (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
      Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
      Phone.settle(Long.getLong("run.seconds", 4) * 1000);
      System.out.println("Started " + activity.getComponentName().flattenToShortString()
          + " (" + activity.getTitle() + ")");
      System.out.print(Phone.screen(activity));
      save(activity.getWindow().getDecorView(), step + "-" + cls.getSimpleName());
      Dialog dialog = Phone.shownDialog();
      if (dialog != null) {
        System.out.println("Dialog:");
        System.out.print(Phone.tree(dialog.getWindow().getDecorView()));
        save(dialog.getWindow().getDecorView(), step + "-dialog");
      }
      intent = shadowOf(activity).getNextStartedActivity();
    }
  }

  private static void save(View root, String name) throws Exception {
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    File dir = new File("target/run");
    dir.mkdirs();
    File file = new File(dir, name + ".png");
    try (OutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("screenshot: " + file);
  }
}
