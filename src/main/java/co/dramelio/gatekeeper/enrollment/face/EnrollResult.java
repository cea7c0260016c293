package co.dramelio.gatekeeper.enrollment.face;

/**
 * Outcome of FaceEnroller.enroll; SaveFaceActivity.showResult turns it into closing the screen, a
 * field error or a toast.
 */
public enum EnrollResult {
    SUCCESS,
    FAILURE,
    INVALID_FILE_NAME,
    BAD_TEMPLATE
}
