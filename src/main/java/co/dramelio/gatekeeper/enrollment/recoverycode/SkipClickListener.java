/*
 * Forwards a skip-button tap to the fragment's EnrollFlowListener, which is set only while the
 * fragment is attached.
 */
package co.dramelio.gatekeeper.enrollment.recoverycode;

import android.view.View;

class SkipClickListener implements View.OnClickListener {
    final EnrollFlowFragment fragment;

    SkipClickListener(EnrollFlowFragment fragment) {this.fragment = fragment;}

    @Override
    public void onClick(View v) {
        fragment.listener.onSkipClicked();
    }
}
