/*
 * Outcomes of file operations; FileResponse's mapping yields all of them except
 * FILE_ALREADY_EXISTS.
 */
package co.dramelio.api;

public enum FileStatus {
    SUCCESS,
    UNAUTHORIZED,
    NOT_FOUND,
    FILE_ALREADY_EXISTS,
    UNKNOWN_STATUS
}
