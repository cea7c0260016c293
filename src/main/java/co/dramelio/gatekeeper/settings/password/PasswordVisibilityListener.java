/*
 * Forwards the show-password checkbox state to UpdatePasswordActivity, which switches visibility
 * of all three password fields at once.
 */
package co.dramelio.gatekeeper.settings.password;

import android.widget.CompoundButton;

class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {

    final UpdatePasswordActivity activity;

    PasswordVisibilityListener(UpdatePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.setPasswordVisible(isChecked);
    }

}
