/*
 * Owns the submit button of the create-code screen, reporting clicks to the host activity and
 * showing save errors. The host must implement PasswordSubmitListener; it is held from onAttach
 * until onDetach.
 */
package co.dramelio.gatekeeper.settings.password;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import co.dramelio.api.SignInResult;
import co.dramelio.gatekeeper.R;

public class SubmitFragment extends Fragment {

    private Button submitButton;

    PasswordSubmitListener listener;

    public void disableSubmit() {
        setSubmitEnabled(false);
    }

    public void showError(SignInResult result) {
        // UNKNOWN_STATUS, which the save task returns on an I/O error, gets the communication
        // message; every other status gets the generic one.
        if (SignInResult.UNKNOWN_STATUS.equals(result)) {
            showMessage(R.string.card_communication_error);
        } else {
            showMessage(R.string.unable_to_save_recovery_code);
        }
        // Re-enables the button turned off by disableSubmit so the user can try again.
        setSubmitEnabled(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (PasswordSubmitListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_set_password_submit_fragment, container,
                false);
        submitButton = (Button) view.findViewById(R.id.save_button);
        submitButton.setOnClickListener(new SubmitClickListener(this));
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    // Privates

    private void showMessage(int message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    private void setSubmitEnabled(boolean enabled) {
        // Needs onCreateView to have run; before that submitButton is null.
        submitButton.setEnabled(enabled);
    }
}
