/*
 * Sends a face template to the card's sign-in in the background and hands the outcome to the
 * fragment's listener.
 */
package co.dramelio.gatekeeper.authentication;

import android.util.Log;

import co.dramelio.api.SignInResult;
import co.dramelio.gatekeeper.ui.ResultTask;
import co.dramelio.sdk.core.Template;

import java.io.IOException;

class FaceSignInTask extends ResultTask<Void, SignInResult> {
    final FaceAuthFragment fragment;
    final Template template;

    FaceSignInTask(FaceAuthFragment fragment, Template template) {
        super(fragment);
        this.fragment = fragment;
        this.template = template;
    }

    /**
     * Returns null when the card could not be reached.
     */
    @Override
    protected SignInResult doInBackground(Void... params) {
        SignInResult result = null;
        try {
            // Any IOException leaves result null, which onResult turns into a communication error.
            result = fragment.authApi.signInWithFace(template).getStatus();
        } catch (IOException e) {
            Log.e(FaceAuthFragment.TAG, "Error signing in with face", e);
        }
        return result;
    }

    @Override
    protected void onResult(SignInResult result) {
        // Null here means the exchange threw. Any non-null status, a refusal included, goes to
        // onAuthResult.
        if (result == null) {
            fragment.listener.onCommunicationError();
        } else {
            fragment.listener.onAuthResult(result);
        }
    }
}
