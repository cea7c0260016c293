/*
 * Launches SecureMobileBriefcaseActivity on click, building the intent from the fragment's host
 * activity and starting it through the fragment.
 */
package co.dramelio.gatekeeper.enrollment;

import android.view.View;

import co.dramelio.gatekeeper.briefcase.SecureMobileBriefcaseActivity;

class OpenBriefcaseClickListener implements View.OnClickListener {
    final EnrollmentOverviewFragment fragment;

    OpenBriefcaseClickListener(EnrollmentOverviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.startActivity(SecureMobileBriefcaseActivity.createIntent(fragment.getActivity()));
    }
}
