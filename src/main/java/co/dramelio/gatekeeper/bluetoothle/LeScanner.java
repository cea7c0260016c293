/*
 * Receives LE scan results and acts only on the device whose address equals the paired address
 * held by the application's connection. On a match it stops the scan and posts a GattConnectTask
 * to the main looper, and all other devices are ignored.
 */
package co.dramelio.gatekeeper.bluetoothle;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import co.dramelio.gatekeeper.GKApplication;

public class LeScanner implements BluetoothAdapter.LeScanCallback {
  public static final String TAG = LeScanner.class.getCanonicalName();

  private BluetoothAdapter adapter;
  Context context;
  BluetoothGattCallback gattCallback;

  public LeScanner(Context context, BluetoothAdapter adapter,
    BluetoothGattCallback gattCallback) {
    this.context = context;
    this.adapter = adapter;
    this.gattCallback = gattCallback;
  }

  @Override
  public void onLeScan(BluetoothDevice device,
    int rssi,
    byte[] scanRecord) {

    GKApplication gkApp = (GKApplication) context.getApplicationContext();
    String pairedAddress = gkApp.getConnection().getPairedAddress();

    Log.d(TAG, "Paired Addr: " + pairedAddress);
    Log.d(TAG, "Device Addr: " + device.getAddress());
    Log.d(TAG, "Check: " + pairedAddress.equals(device.getAddress()));

    // The comparison is exact string equality. The scan is stopped before the connect task is
    // posted, so connectGatt runs on the main looper rather than in this callback.
    if (gkApp.getConnection().getPairedAddress().equals(device.getAddress())) {
      adapter.stopLeScan(this);
      new Handler(context.getMainLooper()).post(new GattConnectTask(this, device));
    }
  }
}
