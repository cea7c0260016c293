/*
 * Sits between face capture and the save screen and hands one final result back to its caller. A
 * capture result (request code 72) carrying a photo path opens SaveFaceActivity with request code
 * 0. That screen's retake answer starts capture again, and its saved answer finishes this activity
 * with RESULT_OK. Every other outcome finishes it with RESULT_CANCELED.
 */
package co.dramelio.gatekeeper.enrollment.face;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import co.dramelio.gatekeeper.faces.FaceBaseActivity;

public class EnrollFaceTemplateActivity extends FaceBaseActivity {
    public static Intent createIntent(Context context) {
        return new Intent(context, EnrollFaceTemplateActivity.class);
    }

    @Override
    protected Fragment createFragment() {
        // Empty fragment since this activity only exists to pass data
        // from the capture activity to the save activity.
        return new Fragment();
    }

    /**
     * Any code other than retake or saved, including a back press from the save screen, cancels
     * the whole flow.
     */
    private void handleSaveResult(int resultCode) {
        if (resultCode == SaveFaceActivity.RESULT_RETAKE) {
            startCapture();
        } else if (resultCode == SaveFaceActivity.RESULT_SAVED) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            cancel();
        }
    }

    private void handleCaptureResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The captured file path arrives as a string extra and is parsed into the Uri that
            // SaveFaceActivity displays.
            Uri imageUri = Uri.parse(data.getStringExtra("CAPTURED_PHOTO_FILEPATH"));
            startActivityForResult(
                    SaveFaceActivity.createIntent(this, imageUri),
                    0);
        } else {
            cancel();
        }
    }

    private void cancel() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the one passed in handleCaptureResult; unknown codes cancel.
        switch (requestCode) {
            case 0:
                handleSaveResult(resultCode);
                break;
            case 72:
                handleCaptureResult(resultCode, data);
                break;
            default:
                cancel();
        }
    }
}
