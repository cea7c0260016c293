/*
 * Result of NameValidator.validate; only VALID lets FaceEnroller proceed.
 */
package co.dramelio.gatekeeper.util;

public enum NameValidation {
    INVALID_CHARACTERS,
    INVALID_EMPTY_STRING,
    VALID
}
