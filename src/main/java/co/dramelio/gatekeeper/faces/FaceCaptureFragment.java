/*
 * Shows the live face capture view inside FaceCaptureActivity. The application's
 * FaceCaptureService creates the view in onCreateView. Capture runs from onResume to onStop, with
 * a TemplateCaptureCallback reporting back, and the capture button asks the same service to
 * capture. Results reach the activity through the listener cast in onAttach.
 */
package co.dramelio.gatekeeper.faces;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import co.dramelio.api.biometrics.FaceCaptureService;
import co.dramelio.gatekeeper.GKApplication;
import co.dramelio.gatekeeper.R;

import com.pelnenor.biometrics.view.NFaceView;

public class FaceCaptureFragment extends Fragment {
    /**
     * Package-private so TemplateCaptureCallback can report a save or a failure; the activity must
     * implement FaceCaptureListener.
     */
    FaceCaptureListener listener;

    private ViewGroup captureContainer;

    private NFaceView faceView;

    public static FaceCaptureFragment newInstance() {
        return new FaceCaptureFragment();
    }

    final FaceCaptureService getBiometricClient() {
        // The capture service comes from the application's getFaceCaptureService(). This needs an
        // attached activity, because getActivity() is null otherwise.
        return ((GKApplication) getActivity().getApplication()).getFaceCaptureService();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (FaceCaptureListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.face_capture, container, false);
        captureContainer = view.findViewById(R.id.face_capture);
        // Created here, before onResume passes it to startCapture, and reused on each resume.
        faceView = getBiometricClient().createFaceView(getActivity(), captureContainer);
        Button captureButton = view.findViewById(R.id.face_capture_button);
        captureButton.setOnClickListener(new CaptureClickListener(this, captureButton));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getBiometricClient().startCapture(faceView, new TemplateCaptureCallback(this));
    }

    @Override
    public void onStop() {
        // Pairs with startCapture in onResume, so capture starts again each time the fragment
        // returns to the foreground.
        getBiometricClient().stopCapture();
        super.onStop();
    }


}
