/*
 * Shows the skip and save buttons of the recovery-code enrollment screen and passes their taps,
 * through SkipClickListener and SaveClickListener, to the hosting activity, which is cast to
 * EnrollFlowListener in onAttach. The activity calls disableButtons while a save is in progress.
 * When a save fails it calls showEnrollError, which shows a toast and turns both buttons back on.
 */
package co.dramelio.gatekeeper.enrollment.recoverycode;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import co.dramelio.api.SignInResult;
import co.dramelio.gatekeeper.R;

public class EnrollFlowFragment extends Fragment {
    /**
     * Package-private so the click listeners can read it. It is set in onAttach and is null after
     * onDetach, so a tap reaches the activity only while the fragment is attached.
     */
    EnrollFlowListener        listener;
    private Button skipButton;
    private Button          saveButton;

    private void showToast(@StringRes int messageId) {
        Toast.makeText(getContext(), messageId, Toast.LENGTH_SHORT).show();
    }

    private void setButtonsEnabled(boolean enabled) {
        saveButton.setEnabled(enabled);
        skipButton.setEnabled(enabled);
    }

    public void disableButtons() {
        setButtonsEnabled(false);
    }

    public void showEnrollError(SignInResult signInResult) {
        // UNKNOWN_STATUS gets the card communication message; every other result gets the generic
        // enrollment message.
        if (SignInResult.UNKNOWN_STATUS.equals(signInResult)) {
            showToast(R.string.card_communication_error);
        } else {
            showToast(R.string.unable_to_enroll_with_recovery_code);
        }
        setButtonsEnabled(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (EnrollFlowListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.password_enroll_fragment,
                                     container,
                                     false);
        skipButton = view.findViewById(R.id.skip_button);
        skipButton.setOnClickListener(new SkipClickListener(this));

        saveButton = view.findViewById(R.id.save_button);
        saveButton.setOnClickListener(new SaveClickListener(this));

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

}
