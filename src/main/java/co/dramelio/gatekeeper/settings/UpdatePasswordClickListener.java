/*
 * Click handler for the change recovery code button that opens UpdatePasswordActivity from the
 * fragment's host activity.
 */
package co.dramelio.gatekeeper.settings;

import android.view.View;

import co.dramelio.gatekeeper.settings.password.UpdatePasswordActivity;

class UpdatePasswordClickListener implements View.OnClickListener {
    final AuthenticationFragment fragment;

    UpdatePasswordClickListener(AuthenticationFragment authenticationFragment) {
        fragment = authenticationFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(UpdatePasswordActivity.createIntent(fragment.getActivity()));
    }
}
