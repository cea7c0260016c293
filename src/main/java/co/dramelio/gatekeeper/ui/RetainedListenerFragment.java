package co.dramelio.gatekeeper.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A fragment with a retained instance that can handle callbacks via
 * an interface reference.
 *
 * @param <TListener> Interface to use as a listener. The activity using the
 *                    fragment must implement this interface or place an
 *                    instance in {@link #listener}.
 */
public class RetainedListenerFragment<TListener> extends Fragment {
    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached to an activity.
     */
    public TListener listener;

    /**
     * The cast is unchecked because of erasure: an activity that does not implement TListener
     * fails later, where the listener is used, not here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        //noinspection unchecked
        this.listener = (TListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so tasks holding it still reach the
        // new activity.
        setRetainInstance(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a retained fragment never calls back into a destroyed activity.
        this.listener = null;
    }
}
