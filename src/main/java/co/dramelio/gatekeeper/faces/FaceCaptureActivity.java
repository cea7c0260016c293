/*
 * Shows FaceCaptureFragment and turns its callbacks into this activity's result for the caller. A
 * saved capture returns RESULT_OK with the image path under the CAPTURED_PHOTO_FILEPATH extra, a
 * failure returns RESULT_CANCELED, and the activity finishes in both cases.
 */
package co.dramelio.gatekeeper.faces;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import co.dramelio.gatekeeper.R;
import co.dramelio.gatekeeper.bluetooth.BluetoothCheckActivity;

public class FaceCaptureActivity extends BluetoothCheckActivity implements FaceCaptureListener {
    public static Intent createIntent(Context context) {
        return new Intent(context, FaceCaptureActivity.class);
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.face_capture_container, fragment)
                .commit();
        // Runs the replace immediately rather than later, so the fragment is in place by the time
        // onCreate returns.
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void onCaptureFailed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onCaptureSaved(String capturedFilepath) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("CAPTURED_PHOTO_FILEPATH", capturedFilepath);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_capture_activity);
        // Replaces the container's fragment with a new one on every creation, including after the
        // activity is recreated.
        showFragment(FaceCaptureFragment.newInstance());
    }
}
