/*
 * Pair of flags telling whether face and recovery code templates exist on the card.
 */
package co.dramelio.gatekeeper.settings;

public class EnrollmentStatus {
    public boolean faceEnrolled, recoveryCodeEnrolled;

    public EnrollmentStatus(boolean faceEnrolled, boolean recoveryCodeEnrolled) {
        this.faceEnrolled = faceEnrolled;
        this.recoveryCodeEnrolled = recoveryCodeEnrolled;
    }
}
