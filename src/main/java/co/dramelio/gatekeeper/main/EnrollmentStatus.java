/*
 * Outcome of the enrollment check; MainActivity opens a different screen for each value.
 */
package co.dramelio.gatekeeper.main;

public enum EnrollmentStatus {
    ENROLLED,
    NOT_ENROLLED,
    AUTHENTICATED,
    ERROR
}
