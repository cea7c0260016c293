/*
 * Forwards camera-button clicks to the fragment's listener, which is the host activity cast in
 * FaceEnrollFragment.onAttach.
 */
package co.dramelio.gatekeeper.enrollment.face;

import android.view.View;

class GoToCameraClickListener implements View.OnClickListener {
    final FaceEnrollFragment fragment;

    GoToCameraClickListener(FaceEnrollFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.listener.onCameraRequested();
    }
}
