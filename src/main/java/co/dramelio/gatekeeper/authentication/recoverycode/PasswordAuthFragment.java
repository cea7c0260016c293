/*
 * Handles recovery code sign-in. verifyRecoveryCode hands the code to a CodeSignInTask, whose
 * doInBackground calls AuthApi and whose onResult picks one of the listener's two methods.
 */
package co.dramelio.gatekeeper.authentication.recoverycode;

import android.util.Log;

import co.dramelio.api.AuthApi;
import co.dramelio.api.SignInResult;
import co.dramelio.gatekeeper.ui.ResultTask;
import co.dramelio.gatekeeper.ui.RetainedListenerFragment;

import java.io.IOException;

/**
 * Headless and retained: sends a recovery code to the card's sign-in. The result goes to the
 * host's PasswordAuthListener.
 */
public class PasswordAuthFragment extends RetainedListenerFragment<PasswordAuthListener> {
    /**
     * The host finds this fragment again under this tag, and the task logs under it.
     */
    public static final String TAG = PasswordAuthFragment.class.getCanonicalName();

    /**
     * Package-private so the nested task can read it. It is set only through newInstance.
     */
    AuthApi authApi;

    public static PasswordAuthFragment newInstance(AuthApi authApi) {
        PasswordAuthFragment fragment = new PasswordAuthFragment();
        fragment.setAuthApi(authApi);
        return fragment;
    }

    private void setAuthApi(AuthApi authApi) {
        this.authApi = authApi;
    }

    /**
     * The code travels as the task's single execute argument and is read back as params[0].
     */
    public void verifyRecoveryCode(String code) {
        new CodeSignInTask(this).execute(code);
    }

    /**
     * Static, so it reaches the fragment only through its field and holds no implicit outer
     * reference.
     */
    static class CodeSignInTask extends ResultTask<String, SignInResult> {
        final PasswordAuthFragment fragment;

        CodeSignInTask(PasswordAuthFragment fragment) {
            super(fragment);
            this.fragment = fragment;
        }

        /**
         * Returns null when the card could not be reached.
         */
        @Override
        protected SignInResult doInBackground(String... params) {
            SignInResult result = null;
            try {
                result = fragment.authApi.signInWithCode(params[0]).getStatus();
            } catch (IOException e) {
                Log.e(TAG, "Error signing in with recovery code", e);
            }
            return result;
        }

        @Override
        protected void onResult(SignInResult result) {
            // Null means signInWithCode threw. Every non-null status, a refusal included, goes to
            // onAuthResult.
            if (result == null) {
                fragment.listener.onCommunicationError();
            } else {
                fragment.listener.onAuthResult(result);
            }
        }
    }
}
