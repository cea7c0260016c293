/*
 * Outcomes of device uploads and reads, set from reply codes by DeviceResponse.
 */
package co.dramelio.api;

public enum FirmwareStatus {
    SUCCESS,
    UNAUTHORIZED,
    INVALID_DATA,
    NOT_FOUND,
    UNKNOWN_STATUS
}
