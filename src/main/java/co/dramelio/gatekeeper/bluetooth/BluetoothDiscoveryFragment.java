package co.dramelio.gatekeeper.bluetooth;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import co.dramelio.gatekeeper.R;

/**
 * Searches for the CYBERGATE card and pairs with it while a non-cancelable dialog is shown.
 * BluetoothDiscoveryReceiver drives the search; its host must be a BluetoothCheckActivity.
 */
public class BluetoothDiscoveryFragment extends DialogFragment {

  public static final String TAG = BluetoothDiscoveryFragment.class.getCanonicalName();

  boolean cybergateFound = false;
  BluetoothAdapter bluetoothAdapter;
  BroadcastReceiver discoveryReceiver;
  Dialog pairingDialog;

  void pairDevice(BluetoothDevice device) {
    device.createBond();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setCancelable(false);

    bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    discoveryReceiver = new BluetoothDiscoveryReceiver(this);

    IntentFilter filter = new IntentFilter();
    filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
    filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
    filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
    filter.addAction(BluetoothDevice.ACTION_FOUND);
    filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
    filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
    // The receiver answers the pairing request itself and aborts the broadcast, so it must get it
    // before the system's pairing dialog.
    filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 1);
    // Registered on the activity, which is where the receiver unregisters it once bonded.
    getActivity().registerReceiver(discoveryReceiver, filter);

    bluetoothAdapter.startDiscovery();
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    pairingDialog = new AlertDialog.Builder(getActivity())
        .setTitle(R.string.pairing_title)
        .setMessage(R.string.pairing_message)
        .setNegativeButton(R.string.exit, new ExitClickListener(this))
        .create();
    pairingDialog.setCanceledOnTouchOutside(false);
    return pairingDialog;
  }

  @Override
  public void onDestroy() {
    bluetoothAdapter.cancelDiscovery();
    try {
      getActivity().unregisterReceiver(discoveryReceiver);
    } catch (IllegalArgumentException e) {
      // Already unregistered by the receiver after bonding.
    }
    super.onDestroy();
  }
}
