/*
 * Connects an EnvironmentInitializer to the host's EnvironmentListener. initializeClient starts
 * initialization with this object as the callbacks. Each of the five callbacks clears the
 * in-progress flag and forwards the same event to the listener when one is attached. The
 * initializing flag is the only state shared between the start call and the callbacks, and it
 * turns repeated initializeClient calls into no-ops until some callback arrives. The initializer
 * must be supplied through newInstance or setEnvironmentInitializer before initializeClient is
 * called.
 */
package co.dramelio.gatekeeper.main;

import android.util.Log;

import co.dramelio.gatekeeper.ui.RetainedListenerFragment;
import co.dramelio.sdk.environment.EnvironmentCallbacks;
import co.dramelio.sdk.environment.EnvironmentInitializer;

public class EnvironmentPresenter extends RetainedListenerFragment<EnvironmentListener>
        implements EnvironmentCallbacks {
    public static final String TAG = EnvironmentPresenter.class.getCanonicalName();

    private EnvironmentInitializer environmentInitializer;
    /**
     * Set when initialize starts and cleared by every callback, success or error, so a retry
     * dialog can start a new attempt only after the previous one has reported back.
     */
    private boolean initializing = false;

    public static EnvironmentPresenter newInstance(EnvironmentInitializer initializer) {
        EnvironmentPresenter result = new EnvironmentPresenter();
        result.setEnvironmentInitializer(initializer);

        return result;
    }

    @Override
    public void onLicensesObtained() {
        Log.d(TAG, "onLicensesObtained()");
        initializing = false;

        // With no listener attached the event is dropped, but the flag above is already cleared,
        // so a later initializeClient still runs.
        if (listener != null) {
            listener.onLicensesObtained();
        }
    }

    @Override
    public void onNoLicensesAvailable() {
        Log.d(TAG, "onNoLicensesAvailable()");
        initializing = false;

        if (listener != null) {
            listener.onNoLicensesAvailable();
        }
    }

    public void setEnvironmentInitializer(EnvironmentInitializer initializer) {
        Log.d(TAG, "setEnvironmentInitializer()");

        environmentInitializer = initializer;
    }

    @Override
    public void onLicenseValidationFailure() {
        Log.d(TAG, "onLicenseValidationFailure()");
        initializing = false;

        if (listener != null) {
            listener.onLicenseValidationFailure();
        }
    }

    @Override
    public void onLicenseValidationError() {
        Log.d(TAG, "onLicenseValidationError()");
        initializing = false;

        if (listener != null) {
            listener.onLicenseValidationError();
        }
    }

    @Override
    public void onCommunicationError() {
        Log.d(TAG, "onCommunicationError()");
        initializing = false;

        if (listener != null) {
            listener.onCommunicationError();
        }
    }

    public void initializeClient() {
        if (!initializing) {
            Log.d(TAG, "initializeClient()");

            initializing = true;
            environmentInitializer.initialize(this);
        }
    }
}
