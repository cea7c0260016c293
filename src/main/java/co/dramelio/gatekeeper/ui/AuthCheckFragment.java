/*
 * Keeps the auth API handle in a retained fragment so an authentication check can run in the
 * background and report to whichever activity is attached. A caller builds it with newInstance,
 * then calls checkAuthentication, which starts an AuthCheckTask; that task calls queryAuthStatus
 * off the UI thread.
 */
package co.dramelio.gatekeeper.ui;

import android.util.Log;

import java.io.IOException;

import co.dramelio.api.AuthApi;
import co.dramelio.api.SignInResult;

public class AuthCheckFragment extends RetainedListenerFragment<AuthCallbacks> {
    public static final String TAG = AuthCheckFragment.class.getCanonicalName();

    private AuthApi session;

    public static AuthCheckFragment newInstance(AuthApi session) {
        AuthCheckFragment fragment = new AuthCheckFragment();
        fragment.setSession(session);
        return fragment;
    }

    private void setSession(AuthApi session) {
        this.session = session;
    }

    public void checkAuthentication() {
        new AuthCheckTask(this).execute();
    }

    /**
     * Returns null when listing face templates throws IOException, so the task can tell a failed
     * request apart from a real status.
     */
    final SignInResult queryAuthStatus() {
        SignInResult authStatus = null;

        try {
            authStatus = session.listFaceTemplates().getStatus();
        } catch (IOException ex) {
            Log.e(TAG, "Error checking authentication", ex);
        }

        return authStatus;
    }
}
