/*
 * Callback through which the face enrollment fragment asks its host to start face capture.
 */
package co.dramelio.gatekeeper.enrollment.face;

public interface CameraRequestListener {
    void onCameraRequested();
}
