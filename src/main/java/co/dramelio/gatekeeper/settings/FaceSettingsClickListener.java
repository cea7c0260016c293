/*
 * Click handler for the face settings button that opens FaceSettingsActivity from the fragment's
 * host activity.
 */
package co.dramelio.gatekeeper.settings;

import android.view.View;

import co.dramelio.gatekeeper.settings.face.FaceSettingsActivity;

class FaceSettingsClickListener implements View.OnClickListener {
    final AuthenticationFragment fragment;

    FaceSettingsClickListener(AuthenticationFragment authenticationFragment) {
        fragment = authenticationFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(FaceSettingsActivity.createIntent(fragment.getActivity()));
    }
}
