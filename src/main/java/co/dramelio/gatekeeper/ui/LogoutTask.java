/*
 * Signs out on a background thread, then on the main thread disconnects the connection and
 * finishes the owner's activity together with the activities below it that share its affinity.
 */
package co.dramelio.gatekeeper.ui;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

class LogoutTask extends AsyncTask<Void, Void, Void> {
    final LogoutFragment owner;

    LogoutTask(LogoutFragment owner) {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // A failed sign-out is only logged; onPostExecute still runs and disconnects.
            owner.session.signOut();
        } catch (IOException ex) {
            Log.e(LogoutFragment.TAG, ex.getMessage());
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        try {
            // If disconnect throws IOException, finishAffinity is never reached and the error is
            // only logged.
            owner.sessionManager.disconnect();

            // getActivity is null while the retained fragment is detached, and in that case
            // finishing is skipped.
            if (owner.getActivity() != null) {
                owner.getActivity().finishAffinity();
            }

        } catch (IOException ex) {
            Log.e(LogoutFragment.TAG, ex.getMessage());
        }
    }
}
