package co.dramelio.gatekeeper.enrollment.face;

/**
 * Actions the save fragment asks of its host: save under a typed name, or go back to capture.
 */
public interface SaveFaceListener {
    void saveTemplate(String name);
    void onRetakeRequested();
}
