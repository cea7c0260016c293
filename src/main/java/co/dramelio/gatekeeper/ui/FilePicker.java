package co.dramelio.gatekeeper.ui;

import android.app.Activity;
import android.content.Intent;

/**
 * Lets the user choose any openable document. The chosen Uri comes back in the activity's
 * onActivityResult with the given request code.
 */
public class FilePicker {
    public static void pickFile(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(intent, requestCode);
    }
}
