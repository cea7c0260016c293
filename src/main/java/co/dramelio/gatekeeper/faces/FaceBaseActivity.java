/*
 * Base for single-fragment screens that open FaceCaptureActivity for a result as soon as they are
 * created. The capturing flag is saved into and restored from the instance state, so a screen
 * recreated in the middle of a capture does not launch a second capture activity.
 */
package co.dramelio.gatekeeper.faces;

import android.os.Bundle;

import co.dramelio.gatekeeper.ui.SingleFragmentActivity;

public abstract class FaceBaseActivity extends SingleFragmentActivity {
    private static final String IS_CAPTURING = "IS_CAPTURING";
    private static final int CAPTURE_REQUEST_CODE = 72;
    private boolean capturing = false;

    protected void startCapture() {
        capturing = true;
        startActivityForResult(FaceCaptureActivity.createIntent(this), CAPTURE_REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Start a capture unless one was already running before the activity was recreated.
        if (savedInstanceState == null || !savedInstanceState.getBoolean(IS_CAPTURING)) {
            startCapture();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate, so the flag is back in place before the next onSaveInstanceState
        // writes it again.
        capturing = savedInstanceState.getBoolean(IS_CAPTURING);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(IS_CAPTURING, capturing);
        super.onSaveInstanceState(outState);
    }
}
