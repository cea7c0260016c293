/*
 * Applies the show-password checkbox state to both the password and confirmation fields through
 * PasswordFieldHelper, reading the fields from the fragment at each change.
 */
package co.dramelio.gatekeeper.enrollment.recoverycode;

import android.widget.CompoundButton;

import co.dramelio.gatekeeper.ui.PasswordFieldHelper;

class ShowPasswordListener implements CompoundButton.OnCheckedChangeListener {
    final SavePasswordFragment fragment;

    ShowPasswordListener(SavePasswordFragment fragment) {this.fragment = fragment;}

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        PasswordFieldHelper.setPasswordVisible(isChecked, fragment.passwordField, fragment.confirmationField);
    }
}
