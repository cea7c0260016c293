/*
 * Dialog saying Bluetooth is required, with one button whose EnableBluetoothClickListener tries to
 * turn it on. The outcome goes back to the host activity through the listener captured in
 * onAttach.
 */
package co.dramelio.gatekeeper.bluetooth;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import co.dramelio.gatekeeper.R;

public class BluetoothRequiredDialog extends DialogFragment {

  public static final String TAG = BluetoothRequiredDialog.class.getCanonicalName();

  BluetoothStateListener listener;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The host activity must implement BluetoothStateListener, or this cast throws
    // ClassCastException.
    listener = (BluetoothStateListener) activity;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog dialog = new AlertDialog.Builder(getActivity())
        .setMessage(R.string.bluetooth_required)
        .setPositiveButton(R.string.enable_bluetooth_on_device,
            new EnableBluetoothClickListener(this))
        .create();
    dialog.setCanceledOnTouchOutside(false);
    return dialog;
  }

}
