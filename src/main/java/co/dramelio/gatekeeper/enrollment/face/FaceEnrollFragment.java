/*
 * Landing screen of face enrollment: one button asks the host to open the camera, and an optional
 * skip button leads to the overview screen. The skip flag travels in the fragment arguments, is
 * read back in onCreateView and then sets the skip button's state. The host must implement
 * CameraRequestListener, because onAttach casts it and the camera button calls it.
 */
package co.dramelio.gatekeeper.enrollment.face;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import co.dramelio.gatekeeper.R;

public class FaceEnrollFragment extends Fragment {
    private Button goToCameraButton;
    private Button skipButton;
    public boolean skipAvailable;
    CameraRequestListener listener;

    public static FaceEnrollFragment newInstance(boolean skipAvailable) {
        Bundle arguments = new Bundle();
        // Kept in the arguments bundle, so the flag survives when the framework recreates the
        // fragment.
        arguments.putBoolean("SKIP_AVAILABLE", skipAvailable);

        FaceEnrollFragment fragment = new FaceEnrollFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    private void updateSkipButton() {
        skipButton.setEnabled(skipAvailable);
        // When skip is not offered, the button is both disabled and GONE, so it takes no space in
        // the layout.
        skipButton.setVisibility(skipAvailable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement CameraRequestListener makes this cast throw
        // ClassCastException on attach.
        listener = (CameraRequestListener)context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.face_enroll_screen, container, false);

        skipAvailable = getArguments().getBoolean("SKIP_AVAILABLE", false);

        goToCameraButton = (Button) view.findViewById(R.id.go_to_camera_button);
        goToCameraButton.setOnClickListener(new GoToCameraClickListener(this));

        skipButton = (Button) view.findViewById(R.id.skip_button);
        skipButton.setOnClickListener(new SkipClickListener(this));

        updateSkipButton();
        return view;
    }
}
