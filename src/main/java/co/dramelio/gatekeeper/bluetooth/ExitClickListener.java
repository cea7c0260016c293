/*
 * Click handler whose finishAffinity call finishes the fragment's host activity and every activity
 * below it in the task that shares its affinity.
 */
package co.dramelio.gatekeeper.bluetooth;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
  final BluetoothDiscoveryFragment fragment;

  ExitClickListener(BluetoothDiscoveryFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    fragment.getActivity().finishAffinity();
  }
}
