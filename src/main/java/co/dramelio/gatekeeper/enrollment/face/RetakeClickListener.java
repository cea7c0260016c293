/*
 * Forwards retake-button clicks to the save fragment's listener, the host activity set in
 * SaveFaceFragment.onAttach.
 */
package co.dramelio.gatekeeper.enrollment.face;

import android.view.View;

class RetakeClickListener implements View.OnClickListener {
    final SaveFaceFragment fragment;

    RetakeClickListener(SaveFaceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.listener.onRetakeRequested();
    }
}
