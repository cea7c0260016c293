/*
 * Hosts the recovery-code enrollment screen with three fragments: EnrollFlowFragment for the
 * buttons, SavePasswordFragment for the password fields, and PasswordSettingsPresenter, a fragment
 * without a view that is found by tag, for saving. A save tap runs submit on the fields fragment,
 * and valid input comes back through onPasswordEntered, which disables the buttons and hands the
 * password to the presenter. The result arrives in showResult: TEMPLATE_ADDED moves on to face
 * enrollment, and anything else goes to the buttons fragment as an error. Skipping also opens face
 * enrollment, but with false instead of true.
 */
package co.dramelio.gatekeeper.enrollment.recoverycode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;

import co.dramelio.api.SignInResult;
import co.dramelio.gatekeeper.R;
import co.dramelio.gatekeeper.bluetooth.BluetoothCheckActivity;
import co.dramelio.gatekeeper.enrollment.face.FaceEnrollmentActivity;
import co.dramelio.gatekeeper.settings.password.PasswordResultListener;
import co.dramelio.gatekeeper.settings.password.PasswordSettingsPresenter;

public class PasswordEnrollmentActivity extends BluetoothCheckActivity implements EnrollFlowListener, PasswordSaveListener, PasswordResultListener {

    public static Intent createIntent(Context context) {
        return new Intent(context, PasswordEnrollmentActivity.class);
    }

    /**
     * Called from onCreate after setContentView, so the containers exist. Each getter adds its
     * fragment only if the fragment manager does not already hold one, so a recreated activity
     * reuses its restored fragments instead of adding duplicates.
     */
    private void initFragments() {
        getEnrollFlowFragment();
        getSavePasswordFragment();
        getPasswordSettingsFragment();
    }

    private EnrollFlowFragment getEnrollFlowFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        EnrollFlowFragment fragment = (EnrollFlowFragment) fragmentManager.findFragmentById(R.id.password_enroll_flow_fragment_container);

        if (fragment == null) {
            fragment = new EnrollFlowFragment();
            addFragment(fragment, R.id.password_enroll_flow_fragment_container);
        }
        
        return fragment;
    }

    private SavePasswordFragment getSavePasswordFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        SavePasswordFragment savePasswordFragment = (SavePasswordFragment) fragmentManager.findFragmentById(R.id.save_password_fields_fragment_container);

        if (savePasswordFragment == null) {
            savePasswordFragment = new SavePasswordFragment();
            addFragment(savePasswordFragment, R.id.save_password_fields_fragment_container);
        }

        return savePasswordFragment;
    }

    // The presenter has no container; it is looked up and added by its tag.
    private PasswordSettingsPresenter getPasswordSettingsFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        PasswordSettingsPresenter passwordSettingsPresenter = (PasswordSettingsPresenter) fragmentManager.findFragmentByTag(PasswordSettingsPresenter.TAG);

        if (passwordSettingsPresenter == null) {
            passwordSettingsPresenter = PasswordSettingsPresenter.create(getGkApplication().getAuthApi());

            addTaggedFragment(passwordSettingsPresenter, PasswordSettingsPresenter.TAG);
        }

        return passwordSettingsPresenter;
    }

    @Override
    public void onSkipClicked() {
        startActivity(FaceEnrollmentActivity.createIntent(this, false));
    }

    @Override
    public void onPasswordEntered(String newPassword) {
        // The buttons are disabled before the save starts. In this code only showEnrollError turns
        // them back on, so a failed save frees them, while TEMPLATE_ADDED starts face enrollment
        // with them still disabled.
        getEnrollFlowFragment().disableButtons();
        getPasswordSettingsFragment().savePassword(newPassword);
    }

    @Override
    public void showResult(SignInResult signInResult) {
        if (SignInResult.TEMPLATE_ADDED.equals(signInResult)) {
            startActivity(FaceEnrollmentActivity.createIntent(this, true));
        } else {
            getEnrollFlowFragment().showEnrollError(signInResult);
        }
    }

    @Override
    public void onSaveClicked() {
        // Validation runs in the fields fragment; when it passes, that fragment calls back into
        // onPasswordEntered on this activity.
        getSavePasswordFragment().submit();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_enroll_screen);
        initFragments();
    }

}
