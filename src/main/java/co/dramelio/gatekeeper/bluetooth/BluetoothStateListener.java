/*
 * Callbacks that report whether an attempt to enable Bluetooth succeeded or not.
 */
package co.dramelio.gatekeeper.bluetooth;

public interface BluetoothStateListener {
  void onBluetoothUnavailable();

  void onBluetoothEnabled();
}
