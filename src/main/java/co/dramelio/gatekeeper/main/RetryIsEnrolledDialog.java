/*
 * Retry dialog for a failed enrollment check; retrying calls the host's onFacesLoaded, which in
 * MainActivity starts the check again without reloading faces.
 */
package co.dramelio.gatekeeper.main;

import android.app.Activity;

import co.dramelio.gatekeeper.ui.RetryErrorDialog;

public class RetryIsEnrolledDialog extends RetryErrorDialog {
    public static final String TAG = RetryIsEnrolledDialog.class.getCanonicalName();

    private FacesLoadedListener listener;

    @Override
    public void onAttach(Activity activity) {
        listener = (FacesLoadedListener) activity;
        super.onAttach(activity);
    }

    @Override
    public void onRetry() {
        listener.onFacesLoaded();
    }
}
