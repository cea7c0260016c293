package co.dramelio.gatekeeper.util;

/**
 * Grades returned by estimateStrength, weakest first.
 */
public enum PasswordStrength {
    WEAK,
    MEDIUM,
    STRONG
}
