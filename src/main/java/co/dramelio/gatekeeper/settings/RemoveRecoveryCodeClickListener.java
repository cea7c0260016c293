/*
 * Forwards a click on the remove button to the host through the fragment's callbacks field, which
 * onAttach sets.
 */
package co.dramelio.gatekeeper.settings;

import android.view.View;

class RemoveRecoveryCodeClickListener implements View.OnClickListener {
    final AuthenticationFragment fragment;

    RemoveRecoveryCodeClickListener(AuthenticationFragment authenticationFragment) {
        fragment = authenticationFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.callbacks.onRecoveryCodeRemoveRequested();
    }
}
