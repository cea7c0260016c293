/*
 * Queries about Bluetooth support, state and pairing, plus a blocking enable, as implemented by
 * AndroidBluetoothChecker.
 */
package co.dramelio.gatekeeper.util;

public interface BluetoothChecker {
    boolean isSupported();
    boolean isEnabled();
    boolean hasCybergatePairedDevice();
    boolean enableAndWait();
}
