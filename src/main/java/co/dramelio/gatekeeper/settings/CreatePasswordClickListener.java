/*
 * Click handler for the create recovery code entry. It opens CreatePasswordSettingsActivity using
 * the fragment's context, which is read at click time.
 */
package co.dramelio.gatekeeper.settings;

import android.view.View;

import co.dramelio.gatekeeper.settings.password.CreatePasswordSettingsActivity;

class CreatePasswordClickListener implements View.OnClickListener {
    final AuthenticationFragment fragment;

    CreatePasswordClickListener(AuthenticationFragment authenticationFragment) {
        fragment = authenticationFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(CreatePasswordSettingsActivity.createIntent(fragment.getContext()));
    }
}
