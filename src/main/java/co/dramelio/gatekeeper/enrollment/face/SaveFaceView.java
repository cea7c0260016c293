package co.dramelio.gatekeeper.enrollment.face;

/**
 * What the presenter's task reports to: a busy flag while saving and the final EnrollResult.
 */
public interface SaveFaceView {
    void showResult(EnrollResult enrollResult);
    void setLoading(boolean busy);
}
