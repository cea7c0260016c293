/*
 * Posted by LeScanner on the main looper; it opens an auto-connecting GATT link to the matched
 * device, reporting to the scanner's callback.
 */
package co.dramelio.gatekeeper.bluetoothle;

import android.bluetooth.BluetoothDevice;

class GattConnectTask implements Runnable {
  final LeScanner scanner;
  final BluetoothDevice device;

  GattConnectTask(LeScanner scanner, BluetoothDevice device) {
    this.scanner = scanner;
    this.device = device;
  }

  @Override
  public void run() {
    device.connectGatt(scanner.context, true, scanner.gattCallback);
  }
}
