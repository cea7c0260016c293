package co.dramelio.gatekeeper.settings;

import co.dramelio.api.AuthApi;
import co.dramelio.gatekeeper.ui.RetainedListenerFragment;

/**
 * Holds the card API and starts the status tasks. Results go to its StatusListener.
 */
public class DeviceStatusFragment extends RetainedListenerFragment<StatusListener> {
    public static final String TAG = DeviceStatusFragment.class.getCanonicalName();
    AuthApi card;

    public static DeviceStatusFragment newInstance(AuthApi card) {
        DeviceStatusFragment fragment = new DeviceStatusFragment();

        fragment.setCard(card);

        return fragment;
    }

    private void setCard(AuthApi card) {
        this.card = card;
    }

    public void loadEnrollmentStatus() {
        // The tasks cast their parameters to Void[], so an explicit Void[] is passed.
        new EnrollmentStatusTask(this).execute(new Void[0]);
    }

    /**
     * Runs deleteCode on the card; the result arrives through onRecoveryCodeRemoveResult.
     */
    public void removeRecoveryCode() {
        new UpdateStatusTask(this).execute(new Void[0]);
    }
}
