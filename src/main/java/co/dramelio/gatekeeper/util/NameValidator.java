/*
 * Rejects an empty name, then any name with characters other than word characters, whitespace,
 * hyphen, underscore or dot.
 */
package co.dramelio.gatekeeper.util;

import java.util.regex.Pattern;

public class NameValidator {

    public static NameValidation validate(String name) {
        if (name.isEmpty()) {
            return NameValidation.INVALID_EMPTY_STRING;
        }
        // The whole string must match, so "face-1.v2" is VALID but "a/b" gives INVALID_CHARACTERS.
        if (!Pattern.matches("[\\w\\d\\s\\-_\\.]+", name)) {
            return NameValidation.INVALID_CHARACTERS;
        }
        else {
            return NameValidation.VALID;
        }
    }
}
