/*
 * Changes an existing recovery code in two steps: the current code is verified through a
 * PasswordAuthFragment, then, on sign-in, the new one is saved through PasswordSettingsPresenter.
 * onSaveClicked checks the new code and its confirmation locally, disables the save button and
 * starts verification; onAuthResult continues to the save, and showResult finishes on
 * TEMPLATE_ADDED. Each failure path, a communication error, a rejected current code or a failed
 * save, re-enables the save button. A strength watcher rates the new code as it is typed.
 */
package co.dramelio.gatekeeper.settings.password;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import co.dramelio.api.SignInResult;
import co.dramelio.gatekeeper.R;
import co.dramelio.gatekeeper.authentication.recoverycode.PasswordAuthFragment;
import co.dramelio.gatekeeper.authentication.recoverycode.PasswordAuthListener;
import co.dramelio.gatekeeper.ui.AuthActivity;
import co.dramelio.gatekeeper.ui.PasswordFieldHelper;
import co.dramelio.gatekeeper.ui.PasswordStrengthWatcher;
import co.dramelio.gatekeeper.util.PasswordChecker;
import co.dramelio.gatekeeper.util.PasswordError;

import java.util.List;

public class UpdatePasswordActivity extends AuthActivity
        implements PasswordAuthListener, PasswordResultListener {

    private EditText currentPasswordField;
    private EditText newPasswordField;
    private EditText confirmPasswordField;
    private TextView newPasswordMatchMessage;
    private TextView lengthMessage;
    private TextView currentPasswordMessage;
    private CheckBox showPasswordCheckBox;
    private Button saveButton;

    /**
     * strengthValue is assigned inside the watcher's constructor call in onCreate.
     */
    private TextView strengthValue;
    private View strengthIndicator;

    public static Intent createIntent(Activity activity) {
        return new Intent(activity, UpdatePasswordActivity.class);
    }

    @Override
    public void onCommunicationError() {
        Toast.makeText(getApplicationContext(), R.string.card_communication_error,
                Toast.LENGTH_SHORT).show();
        saveButton.setEnabled(true);
    }

    @Override
    public void onAuthResult(SignInResult result) {
        // Only SIGNED_IN proceeds; the new code is read from the field now, after verification,
        // not carried over from onSaveClicked.
        if (result.equals(SignInResult.SIGNED_IN)) {
            getPresenter().savePassword(newPasswordField.getText().toString());
        } else {
            // Any other result shows the message under the current code field and lets the user
            // retry.
            currentPasswordMessage.setVisibility(View.VISIBLE);
            saveButton.setEnabled(true);
        }
    }

    @Override
    public void showResult(SignInResult status) {
        // A save that does not return TEMPLATE_ADDED, whether UNKNOWN_STATUS from an I/O error or
        // another status, shows the same communication toast.
        if (status.equals(SignInResult.TEMPLATE_ADDED)) {
            Toast.makeText(getApplicationContext(), R.string.recovery_code_updated,
                    Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(getApplicationContext(), R.string.card_communication_error,
                    Toast.LENGTH_SHORT).show();
            saveButton.setEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.update_recovery_code_title);

        setContentView(R.layout.change_recovery_code_view);
        // The presenter and the verification fragment are added by tag without a container, so
        // they need no view from this layout.
        findOrAddFragments();

        currentPasswordField = (EditText) findViewById(R.id.current_password_field);
        newPasswordField = (EditText) findViewById(R.id.new_password_field);
        confirmPasswordField = (EditText) findViewById(R.id.new_password_confirmation_field);
        newPasswordMatchMessage = (TextView) findViewById(R.id.new_password_match_validation_message);
        lengthMessage = (TextView) findViewById(R.id.password_length_validation_message);
        currentPasswordMessage = (TextView) findViewById(R.id.current_password_validation_message);
        showPasswordCheckBox = (CheckBox) findViewById(R.id.show_password_checkbox);
        saveButton = (Button) findViewById(R.id.save_button);

        strengthIndicator = findViewById(R.id.password_strength_indicator);
        PasswordStrengthWatcher watcher = new PasswordStrengthWatcher(getResources(),
                strengthValue = (TextView) findViewById(R.id.password_strength_value),
                strengthIndicator,
                new PasswordChecker());
        // Only the new code is rated; the current and confirmation fields have no watcher.
        newPasswordField.addTextChangedListener(watcher);

        showPasswordCheckBox.setOnCheckedChangeListener(new PasswordVisibilityListener(this));

        saveButton.setOnClickListener(new SaveClickListener(this));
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
        getPresenter();
        getRecoveryCodeFragment();
    }

    /**
     * Nothing needs loading on authorization; work starts from the save button.
     */
    @Override
    public void onAuthorized() {
        // do nothing
    }

    /**
     * Applies the checkbox state to all three fields together so they stay in step.
     */
    void setPasswordVisible(boolean checked) {
        PasswordFieldHelper.setPasswordVisible(checked, currentPasswordField, newPasswordField,
                confirmPasswordField);
    }

    /**
     * Hides old messages first so only this attempt's errors stay visible. The current code is not
     * checked locally; it goes straight to verification once the new code passes.
     */
    final void onSaveClicked() {
        hideValidationMessages();
        String password = String.valueOf(newPasswordField.getText());
        String passwordConfirm = String.valueOf(confirmPasswordField.getText());
        List<PasswordError> errors = PasswordChecker.validatePassword(password, passwordConfirm);
        if (errors.isEmpty()) {
            // Disabled before verification starts so repeated taps cannot start parallel checks;
            // each failure callback enables it again.
            saveButton.setEnabled(false);
            getRecoveryCodeFragment().verifyRecoveryCode(currentPasswordField.getText().toString());
        } else {
            showValidationErrors(errors);
        }
    }

    // Privates

    private void hideValidationMessages() {
        lengthMessage.setVisibility(View.GONE);
        newPasswordMatchMessage.setVisibility(View.GONE);
        currentPasswordMessage.setVisibility(View.GONE);
    }

    private void showValidationErrors(List<PasswordError> errors) {
        // Each error in the list shows its own message, so a mismatch and a too-short code can
        // both be visible; other kinds show nothing.
        for (PasswordError error : errors) {
            switch (error) {
                case MISMATCH:
                    newPasswordMatchMessage.setVisibility(View.VISIBLE);
                    break;
                case TOO_SHORT:
                    // The fixed value 6 fills the format placeholder of the length message.
                    lengthMessage.setText(String.format(
                            getResources().getString(R.string.recovery_code_length_error),
                            6));
                    lengthMessage.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns the verification fragment registered by tag, or creates one with the application's
     * auth API and adds it without a container.
     */
    private PasswordAuthFragment getRecoveryCodeFragment() {
        FragmentManager fm = getSupportFragmentManager();
        PasswordAuthFragment fragment = (PasswordAuthFragment) fm
                .findFragmentByTag(PasswordAuthFragment.TAG);
        if (fragment == null) {
            fragment = PasswordAuthFragment.newInstance(getGkApplication().getAuthApi());
            addTaggedFragment(fragment, PasswordAuthFragment.TAG);
        }
        return fragment;
    }

    /**
     * Reuses the presenter registered under its tag, or creates one with the application's auth
     * API.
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
