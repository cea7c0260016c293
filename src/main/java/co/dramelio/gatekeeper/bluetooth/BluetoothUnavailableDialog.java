/*
 * Message-only dialog shown when the device has no Bluetooth support. It has no buttons, and
 * setCanceledOnTouchOutside(false) keeps outside taps from closing it.
 */
package co.dramelio.gatekeeper.bluetooth;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import co.dramelio.gatekeeper.R;

public class BluetoothUnavailableDialog extends DialogFragment {

  public static final String TAG = BluetoothUnavailableDialog.class.getCanonicalName();

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog dialog = new AlertDialog.Builder(getActivity())
        .setMessage(R.string.bluetooth_unavailable)
        .create();
    dialog.setCanceledOnTouchOutside(false);
    return dialog;
  }
}
