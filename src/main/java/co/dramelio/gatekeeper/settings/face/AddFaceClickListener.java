/*
 * Opens the face enrollment screen when the add button is pressed, using request code 0 so
 * FaceSettingsActivity reloads the template list once enrollment returns RESULT_OK.
 */
package co.dramelio.gatekeeper.settings.face;

import android.content.Intent;
import android.view.View;

import co.dramelio.gatekeeper.enrollment.face.EnrollFaceTemplateActivity;

class AddFaceClickListener implements View.OnClickListener {

    final FaceSettingsActivity activity;

    AddFaceClickListener(FaceSettingsActivity faceSettingsActivity) {
        activity = faceSettingsActivity;
    }

    @Override
    public void onClick(View v) {
        Intent enrollFaceIntent = EnrollFaceTemplateActivity.createIntent(activity);
        activity.startActivityForResult(enrollFaceIntent, 0);
    }
}
