/*
 * Broadcast receiver that searches for and pairs a device named "CYBERGATE", keeping its progress
 * in fields of the BluetoothDiscoveryFragment it was built with. Discovery repeats until that
 * device appears, then the scan stops and pairing starts. A completed bond unregisters the
 * receiver and tells the host activity that Bluetooth is ready, while a failed bond starts the
 * search again.
 */
package co.dramelio.gatekeeper.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class BluetoothDiscoveryReceiver extends BroadcastReceiver {
  final BluetoothDiscoveryFragment fragment;

  BluetoothDiscoveryReceiver(BluetoothDiscoveryFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
      int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
      if (state == BluetoothAdapter.STATE_ON) {
      }
    } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
      Log.d(BluetoothDiscoveryFragment.TAG, "Discovery started");
    } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
      Log.d(BluetoothDiscoveryFragment.TAG, "Discovery finished");
      // The scan restarts each time it ends, until cybergateFound is set.
      if (!fragment.cybergateFound) {
        fragment.bluetoothAdapter.startDiscovery();
      }
    } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
      BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
      Log.d(BluetoothDiscoveryFragment.TAG, "Device found: " + device.getName());
      if (device.getName() != null && device.getName().equals("CYBERGATE")) {
        // The flag is set before cancelling, so a discovery-finished broadcast arriving after the
        // cancel does not restart the scan.
        fragment.cybergateFound = true;
        fragment.bluetoothAdapter.cancelDiscovery();
        fragment.pairDevice(device);
      }
    } else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
      BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
      try {
        // Answer the pairing request with the supplied key, 1234 if none is given
        int bluetoothKey = 1234;
        bluetoothKey = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_KEY, bluetoothKey);
        device.setPin(String.valueOf(bluetoothKey).getBytes("UTF-8"));
        // abortBroadcast stops an ordered broadcast from reaching lower-priority receivers. Any
        // exception in this block is printed and otherwise ignored.
        abortBroadcast();
        device.setPairingConfirmation(true);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
      int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
      int prevState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR);
      // Only a BONDING-to-BONDED transition counts as success. The host activity must be a
      // BluetoothCheckActivity for the cast below.
      if (state == BluetoothDevice.BOND_BONDED && prevState == BluetoothDevice.BOND_BONDING) {
        fragment.getActivity().unregisterReceiver(fragment.discoveryReceiver);
        fragment.pairingDialog.dismiss();
        ((BluetoothCheckActivity) fragment.getActivity()).onBluetoothReady();
      } else if (state != BluetoothDevice.BOND_BONDING) {
        // This covers any state other than BONDING, such as NONE or a BONDED state reached from
        // something other than BONDING. The flag is reset so the next found device can be paired.
        Log.d(BluetoothDiscoveryFragment.TAG, "Pairing failed, restarting discovery process");
        fragment.cybergateFound = false;
        fragment.bluetoothAdapter.startDiscovery();
      }
    }
  }
}
