package co.dramelio.gatekeeper.util;

/**
 * Reasons validatePassword can list, in the order they are checked.
 */
public enum PasswordError {
    TOO_SHORT,
    MISMATCH
}
