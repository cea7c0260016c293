/*
 * Receives the EnrollmentStatus that IsEnrolledTask computes and delivers in onResult.
 */
package co.dramelio.gatekeeper.main;

public interface IsEnrolledListener {
    void onIsEnrolledResult(EnrollmentStatus result);
}
