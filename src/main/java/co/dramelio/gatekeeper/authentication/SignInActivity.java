package co.dramelio.gatekeeper.authentication;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import co.dramelio.api.SignInResult;
import co.dramelio.gatekeeper.R;
import co.dramelio.gatekeeper.authentication.recoverycode.PasswordAuthFragment;
import co.dramelio.gatekeeper.authentication.recoverycode.PasswordAuthListener;
import co.dramelio.gatekeeper.bluetooth.BluetoothCheckActivity;
import co.dramelio.gatekeeper.briefcase.SecureMobileBriefcaseActivity;
import co.dramelio.gatekeeper.faces.FaceCaptureActivity;
import co.dramelio.gatekeeper.util.SessionHolder;

/**
 * Signs in to the card with a captured face or with the recovery code. Both ways report through
 * PasswordAuthListener; on SIGNED_IN the screen behind it takes over again.
 */
public class SignInActivity extends BluetoothCheckActivity
        implements PasswordAuthListener, View.OnClickListener {
    private static final int CAPTURE_REQUEST_CODE = 72;

    private EditText recoveryCodeField;
    private Button faceButton;
    private Button codeButton;

    public static Intent newIntent(Context context) {
        return new Intent(context, SignInActivity.class);
    }

    private void showToast(@StringRes int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Both buttons toggle together, so only one sign-in runs at a time.
     */
    private void setButtonsEnabled(boolean enabled) {
        faceButton.setEnabled(enabled);
        codeButton.setEnabled(enabled);
    }

    /**
     * The activity behind re-checks the sign-in in its onStart. When this activity is alone in its
     * task (the briefcase finished itself after starting it), the briefcase is opened instead.
     */
    private void onSignInComplete() {
        if (isTaskRoot()) {
            startActivity(SecureMobileBriefcaseActivity.createIntent(this));
        }
        finish();
    }

    /**
     * BAD_TEMPLATE is a poor capture and UNKNOWN_STATUS a failed exchange; any other result is a
     * refused sign-in.
     */
    private void showFailure(SignInResult result) {
        switch (result) {
            case BAD_TEMPLATE:
                showToast(R.string.bad_template);
                break;
            case UNKNOWN_STATUS:
                showToast(R.string.card_communication_error);
                break;
            default:
                showToast(R.string.sign_in_failure);
                break;
        }
    }

    @Override
    public void onAuthResult(SignInResult result) {
        if (SignInResult.SIGNED_IN.equals(result)) {
            onSignInComplete();
        } else {
            showFailure(result);
            setButtonsEnabled(true);
        }
    }

    @Override
    public void onCommunicationError() {
        showToast(R.string.card_communication_error);
        setButtonsEnabled(true);
    }

    @Override
    public void onClick(View view) {
        setButtonsEnabled(false);
        if (view.getId() == R.id.sign_in_face_button) {
            // The captured template comes back through SessionHolder in onActivityResult.
            startActivityForResult(FaceCaptureActivity.createIntent(this), CAPTURE_REQUEST_CODE);
        } else {
            getRecoveryCodeFragment().verifyRecoveryCode(recoveryCodeField.getText().toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAPTURE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                getFaceAuthFragment().signIn(SessionHolder.getInstance().getTemplate());
            } else {
                // Capture canceled or failed: nothing was sent to the card.
                setButtonsEnabled(true);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_in_screen);
        // Finds or adds both retained fragments, so they are attached before a sign-in starts.
        getFaceAuthFragment();
        getRecoveryCodeFragment();

        recoveryCodeField = (EditText) findViewById(R.id.recovery_code_field);

        faceButton = (Button) findViewById(R.id.sign_in_face_button);
        faceButton.setOnClickListener(this);

        codeButton = (Button) findViewById(R.id.sign_in_code_button);
        codeButton.setOnClickListener(this);
    }

    /**
     * Looking up by tag reuses the fragment after recreation.
     */
    private FaceAuthFragment getFaceAuthFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FaceAuthFragment fragment = (FaceAuthFragment) fm.findFragmentByTag(FaceAuthFragment.TAG);
        if (fragment == null) {
            fragment = FaceAuthFragment.newInstance(getGkApplication().getAuthApi());
            addTaggedFragment(fragment, FaceAuthFragment.TAG);
        }
        return fragment;
    }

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
}
