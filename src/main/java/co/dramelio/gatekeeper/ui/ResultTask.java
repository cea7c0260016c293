package co.dramelio.gatekeeper.ui;

import android.os.AsyncTask;

/**
 * Base async task to handle delivering a result to a owner fragment.
 * The result is delivered only if the listener is set. If the listener
 * is null, since the fragment uses a retained instance, the result is
 * not delivered.
 *
 * @param <Params> Type for the parameters list in {@link #doInBackground(Object[])}.
 * @param <Result> Type to pass to {@link #onResult(Object)}.
 */
public abstract class ResultTask<Params, Result>
        extends AsyncTask<Params, Void, Result> {

    /**
     * The owner whose listener is checked on the main thread before any result is delivered.
     */
    final RetainedListenerFragment fragment;

    protected ResultTask(RetainedListenerFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Runs on the main thread and only while the listener is non-null.
     */
    protected abstract void onResult(Result result);

    @Override
    protected void onPostExecute(Result result) {
        // Between detach and reattach the result is dropped, not queued.
        if (fragment.listener != null) {
            onResult(result);
        }
    }
}
