/*
 * Outcomes of auth requests, set from reply codes by ApiResponse, or directly, as BAD_TEMPLATE is
 * for a refused template.
 */
package co.dramelio.api;

public enum SignInResult {
    SUCCESS,
    TEMPLATE_ADDED,
    SIGNED_IN,
    SIGNED_OUT,
    SIGN_IN_FAILURE,
    UNAUTHORIZED,
    BAD_TEMPLATE,
    NOT_FOUND,
    CANCELED,
    UNKNOWN_STATUS
}
