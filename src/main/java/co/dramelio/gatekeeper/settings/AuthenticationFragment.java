/*
 * Shows the authentication settings section: a button to face settings, a face-enrollment check
 * mark, and entries to create, change or remove a recovery code. onCreateView inflates the layout,
 * keeps the views and gives each button a small click listener that opens another screen or calls
 * back to the host. The host then sets what is visible through the three setters once enrollment
 * status is known.
 */
package co.dramelio.gatekeeper.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import co.dramelio.gatekeeper.R;

public class AuthenticationFragment extends Fragment {
    /**
     * Tag under which the host adds this fragment and later finds it again.
     */
    public static final String TAG = AuthenticationFragment.class.getCanonicalName();

    private ImageButton faceSettingsButton;
    private View createRecoveryCodeContainer;
    private TextView createRecoveryCodeButton;

    private View changeRecoveryCodeContainer;
    private TextView changeRecoveryCodeButton;
    private TextView removeRecoveryCodeButton;
    private View faceEnrolledCheckMark;
    /**
     * The attached context cast to RecoveryCodeListener. RemoveRecoveryCodeClickListener reads it
     * directly, so it is package-visible.
     */
    RecoveryCodeListener callbacks;

    /**
     * Shows exactly one of two containers: change when a code is stored, create when none is. The
     * views are assigned in onCreateView, so this setter and the two below depend on it having
     * run.
     */
    public void setRecoveryCodeVisible(boolean visible) {
        if (visible) {
            createRecoveryCodeContainer.setVisibility(View.GONE);
            changeRecoveryCodeContainer.setVisibility(View.VISIBLE);
        } else {
            createRecoveryCodeContainer.setVisibility(View.VISIBLE);
            changeRecoveryCodeContainer.setVisibility(View.GONE);
        }
    }

    public void setRemoveRecoveryCodeVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden item takes no layout space.
        int visibility = visible ? View.VISIBLE : View.GONE;
        removeRecoveryCodeButton.setVisibility(visibility);
    }

    public void setFaceEnrolledVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        faceEnrolledCheckMark.setVisibility(visibility);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement RecoveryCodeListener.
        callbacks = (RecoveryCodeListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.settings_authentication_fragment, container, false);

        faceEnrolledCheckMark = rootView.findViewById(R.id.settings_enrolled_with_face_check_mark);

        createRecoveryCodeContainer = rootView.findViewById(R.id.settings_recovery_code_create_container);
        changeRecoveryCodeContainer  = rootView.findViewById(R.id.settings_recovery_code_change_container);

        faceSettingsButton = (ImageButton) rootView.findViewById(R.id.go_to_face_settings_button);
        faceSettingsButton.setOnClickListener(new FaceSettingsClickListener(this));

        createRecoveryCodeButton = (TextView) rootView.findViewById(R.id.create_recovery_code_action);
        createRecoveryCodeButton.setOnClickListener(new CreatePasswordClickListener(this));

        removeRecoveryCodeButton = (TextView) rootView.findViewById(R.id.remove_recovery_code_button);
        removeRecoveryCodeButton.setOnClickListener(new RemoveRecoveryCodeClickListener(this));

        changeRecoveryCodeButton = (TextView) rootView.findViewById(R.id.change_recovery_code_button);
        changeRecoveryCodeButton.setOnClickListener(new UpdatePasswordClickListener(this));

        return rootView;
    }
}
