/*
 * Retained fragment that carries the auth session and the connection manager, so a logout can run
 * as a background task that outlives activity recreation. newInstance sets both fields, and logout
 * starts a LogoutTask that reads them directly, which is why they are package-private.
 */
package co.dramelio.gatekeeper.ui;

import co.dramelio.gatekeeper.net.GateKeeperConnection;
import co.dramelio.api.AuthApi;

public class LogoutFragment extends RetainedListenerFragment {
    public static final String TAG = LogoutFragment.class.getCanonicalName();

    AuthApi session;
    GateKeeperConnection sessionManager;

    public static LogoutFragment newInstance(AuthApi session,
                                             GateKeeperConnection sessionManager) {
        LogoutFragment fragment = new LogoutFragment();
        fragment.setSession(session);
        fragment.setSessionManager(sessionManager);
        return fragment;
    }

    private void setSession(AuthApi session) {
        this.session = session;
    }

    private void setSessionManager(GateKeeperConnection sessionManager) {
        this.sessionManager = sessionManager;
    }

    public void logout() {
        new LogoutTask(this).execute();
    }
}
