/*
 * Deletes one face template by id through the shared repository in the background and reports the
 * resulting status to the presenter's listener.
 */
package co.dramelio.gatekeeper.settings.face;

import co.dramelio.api.SignInResult;
import co.dramelio.gatekeeper.ui.ResultTask;

import java.io.IOException;

class RemoveTemplateTask extends ResultTask<String, SignInResult> {

    final FaceSettingsPresenter presenter;

    RemoveTemplateTask(FaceSettingsPresenter presenter) {
        super(presenter);
        this.presenter = presenter;
    }

    @Override
    protected SignInResult doInBackground(String... params) {
        SignInResult result;
        try {
            // Only the first parameter is read; FaceSettingsPresenter passes exactly one id.
            String id = params[0];

            result = FaceSettingsPresenter.repository.deleteFace(id).getStatus();
        } catch (IOException e) {
            // An I/O error maps to UNKNOWN_STATUS, which the activity treats as a failed removal.
            result = SignInResult.UNKNOWN_STATUS;
        }
        return result;
    }

    @Override
    protected void onResult(SignInResult result) {
        presenter.listener.showStatus(result);
    }
}
