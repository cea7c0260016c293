/*
 * Checks face names the way face enrolment treats them: FileNames.sanitize first, then
 * NameValidator.validate on the result.
 */
package co.dramelio.gatekeeper.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NameValidatorTest {

    private static NameValidation faceName(String typed) {
        // As the face enrolment does: sanitize, then validate.
        return NameValidator.validate(FileNames.sanitize(typed));
    }

    @Test
    public void namesAreSanitizedThenCheckedForEmptinessAndCharacters() {
        // Outer spaces are trimmed and inner space and tab become underscores: "  my face\t2 "
        // gives "my_face_2".
        assertEquals("my_face_2", FileNames.sanitize("  my face\t2 "));
        assertEquals(NameValidation.VALID, faceName(" Anna-Marie_1.jpg "));
        // Whitespace only sanitizes to nothing, which validates as empty rather than as bad
        // characters.
        assertEquals(NameValidation.INVALID_EMPTY_STRING, faceName("   "));
        // The slash and tilde survive sanitizing and are rejected by the validator.
        assertEquals(NameValidation.INVALID_CHARACTERS, faceName("../etc"));
        assertEquals(NameValidation.INVALID_CHARACTERS, faceName("a~b"));
    }
}
