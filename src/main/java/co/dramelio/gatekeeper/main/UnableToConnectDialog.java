/*
 * Retry dialog for a communication failure during environment initialization, showing the
 * unable-to-connect message; retrying asks the hosting MainActivity to initialize again.
 */
package co.dramelio.gatekeeper.main;

import android.app.Activity;

import co.dramelio.gatekeeper.R;
import co.dramelio.gatekeeper.ui.RetryErrorDialog;

public class UnableToConnectDialog extends RetryErrorDialog {
    public static final String TAG = UnableToConnectDialog.class.getCanonicalName();

    private MainActivity mainActivity;

    @Override
    protected int getMessageResId() {
        return R.string.unable_to_connect_to_card;
    }

    @Override
    public void onAttach(Activity activity) {
        // Any host other than MainActivity makes this cast throw.
        mainActivity = (MainActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onRetry() {
        mainActivity.initializeEnvironment();
    }
}
