/*
 * Click handler for the enable button of BluetoothRequiredDialog. It asks the application's
 * BluetoothChecker to enable Bluetooth and reports the boolean outcome to the dialog's listener.
 */
package co.dramelio.gatekeeper.bluetooth;

import android.content.DialogInterface;

import co.dramelio.gatekeeper.GKApplication;

class EnableBluetoothClickListener implements DialogInterface.OnClickListener {

  final BluetoothRequiredDialog dialog;

  EnableBluetoothClickListener(BluetoothRequiredDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // this.dialog is needed because the onClick parameter of the same name shadows the field.
    GKApplication application = (GKApplication) this.dialog.getActivity().getApplication();
    boolean enabled = application.getBluetoothChecker().enableAndWait();
    if (enabled) {
      this.dialog.listener.onBluetoothEnabled();
    } else {
      this.dialog.listener.onBluetoothUnavailable();
    }
  }
}
