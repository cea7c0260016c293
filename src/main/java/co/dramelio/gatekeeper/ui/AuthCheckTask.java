/*
 * Runs the authentication query on a background thread and sends the outcome to the fragment's
 * listener.
 */
package co.dramelio.gatekeeper.ui;

import co.dramelio.api.SignInResult;

class AuthCheckTask extends ResultTask<Void, SignInResult> {
    final AuthCheckFragment authFragment;

    AuthCheckTask(AuthCheckFragment fragment) {
        super(fragment);
        this.authFragment = fragment;
    }

    @Override
    protected SignInResult doInBackground(Void... params) {
        // A null result means the request failed, so it is retried once; if the retry also fails,
        // the result becomes UNAUTHORIZED and the user is sent to sign-in.
        SignInResult result = authFragment.queryAuthStatus();
        if (result == null) {
            result = authFragment.queryAuthStatus();

            if (result == null) {
                result = SignInResult.UNAUTHORIZED;
            }
        }

        return result;
    }

    protected void onResult(SignInResult result) {
        // Every status other than UNAUTHORIZED counts as signed in.
        if (SignInResult.UNAUTHORIZED.equals(result)) {
            authFragment.listener.launchSignIn();
        } else {
            authFragment.listener.onSignedIn();
        }
    }
}
