/*
 * Validates a new password against its confirmation and grades its strength by length.
 */
package co.dramelio.gatekeeper.util;

import java.util.ArrayList;
import java.util.List;

public class PasswordChecker {
    /**
     * Collects every failed rule rather than stopping at the first: "abc" against "abd" yields
     * [TOO_SHORT, MISMATCH], and an empty list means the pair is acceptable.
     */
    public static List<PasswordError> validatePassword(String password, String confirmation) {
        List<PasswordError> errors = new ArrayList<>();

        if (!isLongEnough(password)) {
            errors.add(PasswordError.TOO_SHORT);
        }

        if (!passwordsMatch(password, confirmation)) {
            errors.add(PasswordError.MISMATCH);
        }

        return errors;
    }

    private static boolean isLongEnough(String password) {
        return password.length() >= 6;
    }

    private static boolean passwordsMatch(String password, String confirmation) {
        return password.equals(confirmation);
    }

    /**
     * An instance method, unlike the static validator: 12 or more characters is STRONG, 8 to 11 is
     * MEDIUM and fewer is WEAK, so "abcd1234" is MEDIUM.
     */
    public PasswordStrength estimateStrength(String password) {
        if (password.length() >= 12) {
            return PasswordStrength.STRONG;
        } else if (password.length() >= 8) {
            return PasswordStrength.MEDIUM;
        } else {
            return PasswordStrength.WEAK;
        }
    }
}
