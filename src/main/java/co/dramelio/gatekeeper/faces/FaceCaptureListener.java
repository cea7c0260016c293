/*
 * Receives the saved image path, or a failure, from a face capture in FaceCaptureFragment.
 */
package co.dramelio.gatekeeper.faces;

public interface FaceCaptureListener {
    void onCaptureFailed();

    void onCaptureSaved(String capturedFilepath);
}
