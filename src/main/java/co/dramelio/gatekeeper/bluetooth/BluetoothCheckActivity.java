/*
 * Base activity that, on each start, dismisses any Bluetooth dialogs found by tag and then runs a
 * check chain. With no Bluetooth support it shows the unavailable dialog, with Bluetooth off it
 * shows the enable dialog, and otherwise onBluetoothReady runs. The dialog listener callbacks
 * re-run the same chain. ensureDevicePaired either reports ready or shows the discovery fragment
 * when no matching device is paired.
 */
package co.dramelio.gatekeeper.bluetooth;

import android.support.annotation.CallSuper;
import android.support.v4.app.DialogFragment;

import co.dramelio.gatekeeper.ui.BaseFragmentActivity;
import co.dramelio.gatekeeper.util.BluetoothChecker;

public abstract class BluetoothCheckActivity extends BaseFragmentActivity implements BluetoothStateListener {

  @Override
  protected void onStart() {
    super.onStart();
    // Old dialogs are cleared first, so the check below starts with none of them showing.
    dismissDialogs();
    checkBluetoothState();
  }

  private void dismissDialogs() {
    dismissFragment((BluetoothUnavailableDialog) getSupportFragmentManager()
        .findFragmentByTag(BluetoothUnavailableDialog.TAG));
    dismissFragment((BluetoothRequiredDialog) getSupportFragmentManager()
        .findFragmentByTag(BluetoothRequiredDialog.TAG));
    dismissFragment((BluetoothDiscoveryFragment) getSupportFragmentManager()
        .findFragmentByTag(BluetoothDiscoveryFragment.TAG));
  }

  private void dismissFragment(DialogFragment fragment) {
    if (fragment != null) {
      // The state-loss variant lets this run even after the activity state has been saved.
      fragment.dismissAllowingStateLoss();
    }
  }

  private void checkBluetoothState() {
    BluetoothChecker bluetoothChecker = getBluetoothChecker();
    if (!bluetoothChecker.isSupported()) {
      addFragmentAllowingStateLoss(new BluetoothUnavailableDialog(), BluetoothUnavailableDialog.TAG);
    } else if (!bluetoothChecker.isEnabled()) {
      addFragmentAllowingStateLoss(new BluetoothRequiredDialog(), BluetoothRequiredDialog.TAG);
    } else {
      onBluetoothReady();
    }
  }

  /**
   * Lint flags any override of this method that does not call super.
   */
  @CallSuper
  public void onBluetoothReady() {
  }

  @Override
  public void onBluetoothUnavailable() {
    checkBluetoothState();
  }

  @Override
  public void onBluetoothEnabled() {
    checkBluetoothState();
  }

  public void ensureDevicePaired() {
    if (getBluetoothChecker().hasCybergatePairedDevice()) {
      onBluetoothReady();
    } else {
      addFragmentAllowingStateLoss(new BluetoothDiscoveryFragment(), BluetoothDiscoveryFragment.TAG);
    }
  }

  public BluetoothChecker getBluetoothChecker() {
    return getGkApplication().getBluetoothChecker();
  }
}
