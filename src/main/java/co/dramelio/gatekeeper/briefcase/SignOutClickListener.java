/*
 * Dialog button handler that starts SignInActivity from the briefcase activity, whichever button
 * was pressed.
 */
package co.dramelio.gatekeeper.briefcase;

import android.content.DialogInterface;
import android.util.Log;

import co.dramelio.gatekeeper.authentication.SignInActivity;

class SignOutClickListener implements DialogInterface.OnClickListener {

    final SecureMobileBriefcaseActivity activity;

    SignOutClickListener(SecureMobileBriefcaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Log.d(SecureMobileBriefcaseActivity.TAG, "unknownErrorOccurred(): Sign out user and end session");
        activity.startActivity(SignInActivity.newIntent(activity));
    }
}
