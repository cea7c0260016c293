package co.dramelio.gatekeeper.settings;

import java.io.IOException;

import co.dramelio.api.SignInResult;
import co.dramelio.gatekeeper.ui.ResultTask;

class UpdateStatusTask extends ResultTask {
    final DeviceStatusFragment fragment5;

    UpdateStatusTask(DeviceStatusFragment deviceStatusFragment) {
        super(deviceStatusFragment);
        fragment5 = deviceStatusFragment;
    }

    /**
     * Passes "0" to deleteCode. An IOException becomes UNKNOWN_STATUS instead of propagating.
     */
    protected SignInResult computeUpdateStatus(Void... voids) {
        SignInResult status;

        try {
            status = fragment5.card.deleteCode("0").getStatus();
        } catch (IOException e) {
            status = SignInResult.UNKNOWN_STATUS;
        }

        return status;
    }

    public void deliverUpdateStatus(SignInResult signInResult) {
        fragment5.listener.onUpdateStatus(signInResult);
    }

    @Override
    public void onResult(Object result) {
        deliverUpdateStatus((SignInResult) result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return computeUpdateStatus((Void[]) params);
    }

}
