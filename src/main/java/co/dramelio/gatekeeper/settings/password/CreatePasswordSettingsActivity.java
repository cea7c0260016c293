/*
 * Lets the user create a recovery code using a submit fragment, a fields fragment and a presenter
 * fragment. Pressing submit calls onSubmitClicked, which asks the fields fragment to submit; a
 * password comes back through onPasswordEntered, the submit button is disabled and the presenter
 * saves it in the background. The status returns through showResult, which closes the screen on
 * TEMPLATE_ADDED and otherwise lets the submit fragment show an error and re-enable the button.
 */
package co.dramelio.gatekeeper.settings.password;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.Toast;

import co.dramelio.api.SignInResult;
import co.dramelio.gatekeeper.R;
import co.dramelio.gatekeeper.enrollment.recoverycode.PasswordSaveListener;
import co.dramelio.gatekeeper.enrollment.recoverycode.SavePasswordFragment;
import co.dramelio.gatekeeper.ui.AuthActivity;

public class CreatePasswordSettingsActivity extends AuthActivity
        implements PasswordSaveListener,
        PasswordResultListener,
        PasswordSubmitListener {

    public static Intent createIntent(Context context) {
        return new Intent(context, CreatePasswordSettingsActivity.class);
    }

    @Override
    public void onSubmitClicked() {
        getFieldsFragment().submit();
    }

    @Override
    public void onPasswordEntered(String password) {
        // Disabling first keeps a second tap from starting another save while this one runs;
        // showError turns the button back on.
        getSubmitFragment().disableSubmit();
        getPresenter().savePassword(password);
    }

    @Override
    public void showResult(SignInResult status) {
        // Any status other than TEMPLATE_ADDED, including UNKNOWN_STATUS from an I/O error, goes
        // to showError.
        if (status.equals(SignInResult.TEMPLATE_ADDED)) {
            Toast.makeText(getApplicationContext(), R.string.recovery_code_created,
                    Toast.LENGTH_SHORT).show();
            finish();
        } else {
            getSubmitFragment().showError(status);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.create_code);

        setContentView(R.layout.settings_password_enroll_screen);
        // Runs after setContentView because the two UI fragments are found and added by container
        // ids from this layout.
        findOrAddFragments();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    private void findOrAddFragments() {
        getSubmitFragment();
        getFieldsFragment();
        getPresenter();
    }

    /**
     * Nothing is loaded on authorization; the screen acts only on user input.
     */
    @Override
    public void onAuthorized() {
    }

    /**
     * Looked up by container id rather than tag, so a fragment already in that container is
     * reused.
     */
    private SubmitFragment getSubmitFragment() {
        SubmitFragment fragment = (SubmitFragment) getSupportFragmentManager()
                .findFragmentById(R.id.settings_save_password_submit_fragment_container);
        if (fragment == null) {
            fragment = new SubmitFragment();
            addFragment(fragment, R.id.settings_save_password_submit_fragment_container);
        }
        return fragment;
    }

    private SavePasswordFragment getFieldsFragment() {
        SavePasswordFragment fragment = (SavePasswordFragment) getSupportFragmentManager()
                .findFragmentById(R.id.save_password_fields_fragment_container);
        if (fragment == null) {
            fragment = new SavePasswordFragment();
            addFragment(fragment, R.id.save_password_fields_fragment_container);
        }
        return fragment;
    }

    /**
     * The presenter has no view and is found by tag; a new one is built with the application's
     * auth API.
     */
    private PasswordSettingsPresenter getPresenter() {
        FragmentManager fm = getSupportFragmentManager();
        PasswordSettingsPresenter presenter = (PasswordSettingsPresenter)
                fm.findFragmentByTag(PasswordSettingsPresenter.TAG);
        if (presenter == null) {
            presenter = PasswordSettingsPresenter.create(getGkApplication().getAuthApi());
            addTaggedFragment(presenter, PasswordSettingsPresenter.TAG);
        }
        return presenter;
    }
}
