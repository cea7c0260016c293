/*
 * Hosts FaceEnrollFragment, passes it the skip flag from this activity's intent, and serves as its
 * CameraRequestListener. A camera request starts EnrollFaceTemplateActivity for a result. When
 * that returns RESULT_OK, this activity opens the enrollment overview without finishing itself.
 */
package co.dramelio.gatekeeper.enrollment.face;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import co.dramelio.gatekeeper.enrollment.EnrollmentOverviewActivity;
import co.dramelio.gatekeeper.ui.SingleFragmentActivity;

public class FaceEnrollmentActivity extends SingleFragmentActivity implements CameraRequestListener {

    public static Intent createIntent(Context context, boolean skipAvailable) {
        Intent intent = new Intent(context, FaceEnrollmentActivity.class);
        intent.putExtra("SKIP_AVAILABLE", skipAvailable);

        return intent;
    }

    @Override
    protected Fragment createFragment() {
        // A missing extra means skip is not offered.
        boolean skipAvailable = getIntent().getBooleanExtra("SKIP_AVAILABLE", false);
        return FaceEnrollFragment.newInstance(skipAvailable);
    }

    @Override
    public void onCameraRequested() {
        Intent enrollFaceTemplateIntent = EnrollFaceTemplateActivity.createIntent(this);

        startActivityForResult(enrollFaceTemplateIntent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the one used in onCameraRequested; a cancelled result leaves the user
        // on this screen to try again.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            Intent intent = EnrollmentOverviewActivity.createIntent(this);
            startActivity(intent);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
