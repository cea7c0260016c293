/*
 * Routes the save button's click to UpdatePasswordActivity.onSaveClicked, which validates and
 * starts the update.
 */
package co.dramelio.gatekeeper.settings.password;

import android.view.View;

class SaveClickListener implements View.OnClickListener {

    final UpdatePasswordActivity activity;

    SaveClickListener(UpdatePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onSaveClicked();
    }

}
