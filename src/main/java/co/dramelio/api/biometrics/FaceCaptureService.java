package co.dramelio.api.biometrics;

import android.content.Context;
import android.view.ViewGroup;

import com.pelnenor.biometrics.view.NFaceView;

/**
 * Camera and face engine: shows the live face view and captures a face template from it.
 */
public interface FaceCaptureService {
    /**
     * Creates the face view and adds it to container.
     */
    NFaceView createFaceView(Context context, ViewGroup container);

    void startCapture(NFaceView faceView, FaceCaptureResultListener listener);

    void stopCapture();

    /**
     * The result goes to the listener given to startCapture, on the main thread.
     */
    void captureFace();
}
