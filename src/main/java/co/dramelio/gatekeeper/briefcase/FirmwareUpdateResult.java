package co.dramelio.gatekeeper.briefcase;

/**
 * Outcomes of a firmware check, delivered through FirmwareUpdateListener.onUpdateResult.
 */
public enum FirmwareUpdateResult {
    UPDATE_FIRMWARE_UNAUTHORIZED,
    UPDATE_FIRMWARE_SUCCESS,
    FIRMWARE_UP_TO_DATE,
    UPDATE_FIRMWARE_ERROR
}
