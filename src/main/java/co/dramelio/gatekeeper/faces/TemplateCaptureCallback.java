/*
 * Handles a finished face capture. It stores the template in the shared SessionHolder and writes
 * the bitmap to captured_template.jpg in the app's external files folder. It then reports either
 * the path or a failure to the fragment's listener.
 */
package co.dramelio.gatekeeper.faces;

import android.graphics.Bitmap;

import co.dramelio.api.biometrics.FaceCaptureResultListener;
import co.dramelio.sdk.core.Template;
import co.dramelio.gatekeeper.util.FaceImageWriter;
import co.dramelio.gatekeeper.util.SessionHolder;

import java.io.File;

class TemplateCaptureCallback implements FaceCaptureResultListener {
    final FaceCaptureFragment fragment;

    TemplateCaptureCallback(FaceCaptureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFaceCaptured(Template template, Bitmap bitmap) {
        // The template is stored before the image is written, so it stays in the session even when
        // saving the image fails.
        SessionHolder.getInstance().setTemplate(template);

        File savedFile = new File(fragment.getContext().getExternalFilesDir(null), "captured_template.jpg");

        try {
            FaceImageWriter.getInstance().saveBitmap(bitmap, savedFile);
            fragment.listener.onCaptureSaved(savedFile.getAbsolutePath());
        } catch (Exception e) {
            fragment.listener.onCaptureFailed();
        }
    }
}
