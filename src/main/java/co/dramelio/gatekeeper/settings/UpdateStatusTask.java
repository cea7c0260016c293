/*
 * Background task that asks the card to delete a code and passes the resulting SignInResult to the
 * fragment's listener through onResult.
 */
package co.dramelio.gatekeeper.settings;

import java.io.IOException;

import co.dramelio.api.SignInResult;
import co.dramelio.gatekeeper.ui.ResultTask;

class UpdateStatusTask extends ResultTask {
    final DeviceStatusFragment statusFragment;

    UpdateStatusTask(DeviceStatusFragment deviceStatusFragment) {
        super(deviceStatusFragment);
        statusFragment = deviceStatusFragment;
    }

    protected SignInResult removeRecoveryCode(Void... voids) {
        SignInResult status;

        try {
            // The status is read from the card's response to deleteCode.
            status = statusFragment.card.deleteCode("0").getStatus();
        } catch (IOException e) {
            // An IOException becomes UNKNOWN_STATUS, which the activity treats as a communication
            // error.
            status = SignInResult.UNKNOWN_STATUS;
        }

        return status;
    }

    public void deliverRemoveResult(SignInResult signInResult) {
        statusFragment.listener.onRecoveryCodeRemoveResult(signInResult);
    }

    @Override
    public void onResult(Object result) {
        deliverRemoveResult((SignInResult) result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return removeRecoveryCode((Void[]) params);
    }

}
