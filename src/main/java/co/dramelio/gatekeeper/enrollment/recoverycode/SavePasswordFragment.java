/*
 * Holds the new-password and confirmation fields of the enrollment screen. The host activity calls
 * submit, which clears old error messages and validates both fields with PasswordChecker. If they
 * pass, submit hands the password to the activity as PasswordSaveListener; otherwise it shows a
 * message for each reported error. While the user types, a PasswordStrengthWatcher updates the
 * strength views, and ShowPasswordListener switches both fields' visibility from the checkbox.
 */
package co.dramelio.gatekeeper.enrollment.recoverycode;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import co.dramelio.gatekeeper.R;
import co.dramelio.gatekeeper.ui.PasswordStrengthWatcher;
import co.dramelio.gatekeeper.util.PasswordChecker;
import co.dramelio.gatekeeper.util.PasswordError;

import java.util.List;

public class SavePasswordFragment extends Fragment {
    private PasswordSaveListener listener;

    private CheckBox showPasswordCheckbox;

    /**
     * Package-private so ShowPasswordListener can switch both fields between hidden and visible
     * text.
     */
    EditText passwordField;
    EditText confirmationField;

    private TextView matchMessage;
    private TextView lengthMessage;

    private View     strengthIndicator;
    private TextView strengthValue;

    private void showValidationErrors(List<PasswordError> errors) {
        // Each error shows its own message, so an entry that is both short and mismatched shows
        // both messages; any other error value shows nothing.
        for (PasswordError error : errors) {
            switch (error) {
                case TOO_SHORT:
                    String lengthError = getResources().getString(R.string.recovery_code_length_error);
                    // The message's placeholder is filled with the literal 6, not with a value
                    // taken from PasswordChecker.
                    String warning = String.format(lengthError, 6);
                    lengthMessage.setText(warning);
                    lengthMessage.setVisibility(View.VISIBLE);
                    break;
                case MISMATCH:
                    matchMessage.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    private void hideValidationErrors() {
        lengthMessage.setVisibility(View.GONE);
        matchMessage.setVisibility(View.GONE);
    }

    public void submit() {
        // Hiding the messages first means that a message from an earlier attempt disappears when
        // the new input no longer has that error.
        hideValidationErrors();
        String newPassword = String.valueOf(passwordField.getText());
        String confirmation = String.valueOf(confirmationField.getText());

        // An empty list means the input is valid. Only then does the password leave this fragment,
        // and the fields are left as typed in either case.
        List<PasswordError> errors = PasswordChecker.validatePassword(newPassword, confirmation);
        if (errors.isEmpty()) {
            listener.onPasswordEntered(newPassword);
        } else {
            showValidationErrors(errors);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement PasswordSaveListener, or this cast throws
        // ClassCastException on attach.
        listener = (PasswordSaveListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.save_password_fields, container, false);

        passwordField = view.findViewById(R.id.new_password_field);
        confirmationField = view.findViewById(R.id.new_password_confirmation_field);

        matchMessage = view.findViewById(R.id.new_password_match_validation_message);
        lengthMessage = view.findViewById(R.id.password_length_validation_message);

        showPasswordCheckbox = view.findViewById(R.id.show_password_checkbox);
        strengthIndicator = view.findViewById(R.id.password_strength_indicator);
        strengthValue = view.findViewById(R.id.password_strength_value);

        // The watcher listens only to the first field, so the strength shown is that of the new
        // password, not of the confirmation.
        PasswordStrengthWatcher watcher = new PasswordStrengthWatcher(getResources(),
                                                                      strengthValue,
                                                                      strengthIndicator,
                                                                      new PasswordChecker());

        passwordField.addTextChangedListener(watcher);
        showPasswordCheckbox.setOnCheckedChangeListener(new ShowPasswordListener(this));

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
}
