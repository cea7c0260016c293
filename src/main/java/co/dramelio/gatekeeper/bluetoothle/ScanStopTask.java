/*
 * Scheduled by LEService to stop the scan after its timeout, using the service's shared scanner
 * instance.
 */
package co.dramelio.gatekeeper.bluetoothle;

import android.bluetooth.BluetoothAdapter;

class ScanStopTask implements Runnable {
  final LEService service;

  ScanStopTask(LEService service) {
    this.service = service;
  }

  @Override
  public void run() {
    BluetoothAdapter.getDefaultAdapter().stopLeScan(service.getScanner());
  }
}
