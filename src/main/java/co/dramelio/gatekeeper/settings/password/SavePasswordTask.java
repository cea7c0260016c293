/*
 * Enrolls the given password as a code through the presenter's repository in the background and
 * hands the status to the presenter's listener.
 */
package co.dramelio.gatekeeper.settings.password;

import co.dramelio.api.SignInResult;
import co.dramelio.gatekeeper.ui.ResultTask;

import java.io.IOException;

class SavePasswordTask extends ResultTask<String, SignInResult> {

    final PasswordSettingsPresenter presenter;

    SavePasswordTask(PasswordSettingsPresenter presenter) {
        super(presenter);
        this.presenter = presenter;
    }

    @Override
    protected SignInResult doInBackground(String... params) {
        String password = params[0];
        SignInResult result;
        try {
            result = presenter.repository.enrollCode(password).getStatus();
        } catch (IOException e) {
            // An I/O error becomes UNKNOWN_STATUS, which SubmitFragment shows as a communication
            // error.
            result = SignInResult.UNKNOWN_STATUS;
        }
        return result;
    }

    @Override
    protected void onResult(SignInResult result) {
        presenter.listener.showResult(result);
    }
}
