/*
 * On a skip click, starts the enrollment overview from the fragment's host activity; the face
 * enrollment screen is not finished and stays behind it.
 */
package co.dramelio.gatekeeper.enrollment.face;

import android.content.Intent;
import android.view.View;

import co.dramelio.gatekeeper.enrollment.EnrollmentOverviewActivity;

class SkipClickListener implements View.OnClickListener {
    final FaceEnrollFragment fragment;

    SkipClickListener(FaceEnrollFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent skipIntent = EnrollmentOverviewActivity.createIntent(fragment.getActivity());
        fragment.startActivity(skipIntent);
    }
}
