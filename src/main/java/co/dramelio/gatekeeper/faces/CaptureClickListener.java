/*
 * Disables the capture button, so later taps do nothing, then asks the fragment's face capture
 * service to capture; nothing in this class turns the button back on.
 */
package co.dramelio.gatekeeper.faces;

import android.view.View;
import android.widget.Button;

class CaptureClickListener implements View.OnClickListener {
    final FaceCaptureFragment fragment;
    final Button button;

    CaptureClickListener(FaceCaptureFragment fragment, Button button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        button.setEnabled(false);
        fragment.getBiometricClient().captureFace();
    }
}
