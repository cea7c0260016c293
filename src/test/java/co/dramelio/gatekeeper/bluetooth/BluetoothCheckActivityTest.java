/*
 * Starts the launcher screen under different Bluetooth conditions and checks which dialog it
 * shows: Bluetooth unavailable, a request to turn Bluetooth on, or pairing. Once the check passes,
 * the no-licenses dialog shows instead. The pairing tests play the broadcasts that discovery and
 * bonding would bring, each followed by a settle so the app's receivers run before the next
 * assertion. The first bonded device left by setUp stands for the card throughout.
 */
package co.dramelio.gatekeeper.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import co.dramelio.gatekeeper.Phone;
import co.dramelio.gatekeeper.R;
import co.dramelio.gatekeeper.main.MainActivity;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * The Bluetooth check every BluetoothCheckActivity makes when started, and the pairing of the
 * card, played from the launcher screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothCheckActivityTest {
  /**
   * Broadcasts go through the application context, so receivers registered by the activity get
   * them.
   */
  private final Context app = RuntimeEnvironment.getApplication();
  private BluetoothAdapter adapter;
  private BluetoothDevice card;

  @Before
  public void setUp() throws Exception {
    Phone.setUp();
    adapter = BluetoothAdapter.getDefaultAdapter();
    // The first bonded device after setUp is taken as the card and reused for the discovery and
    // bonding events below.
    card = adapter.getBondedDevices().iterator().next();
  }

  @Test
  public void phoneWithoutBluetoothShowsUnavailableDialog() throws Exception {
    // Set before the activity is built, because the check runs when the activity starts.
    ShadowBluetoothAdapter.setIsBluetoothSupported(false);
    Robolectric.buildActivity(MainActivity.class).setup();

    Phone.assertDialogShows(R.string.bluetooth_unavailable);
  }

  @Test
  public void bluetoothOffAsksToTurnItOnThenStartGoesOn() throws Exception {
    shadowOf(adapter).setEnabled(false);
    Robolectric.buildActivity(MainActivity.class).setup();
    Phone.assertDialogShows(R.string.bluetooth_required);

    // Accepting the dialog turns the adapter on. The start then carries on to the no-licenses
    // dialog.
    Phone.press(DialogInterface.BUTTON_POSITIVE);

    assertTrue(adapter.isEnabled());
    Phone.assertDialogShows(R.string.no_licenses_available);
  }

  @Test
  public void bondedDeviceWithoutANameBesideTheCardIsPassedOver() throws Exception {
    Set<BluetoothDevice> bonded = new LinkedHashSet<>();
    // A bonded device created with only an address has no name. It is listed before the card, in
    // the order the LinkedHashSet keeps, and must be passed over for the start to reach the card.
    bonded.add(ShadowBluetoothDevice.newInstance("66:77:88:99:AA:BB"));
    bonded.add(card);
    shadowOf(adapter).setBondedDevices(bonded);
    Robolectric.buildActivity(MainActivity.class).setup();

    Phone.assertDialogShows(R.string.no_licenses_available);
  }

  @Test
  public void unpairedCardIsFoundPairedAndStartGoesOn() throws Exception {
    // With no bonded device, the app shows the pairing dialog and starts discovery.
    shadowOf(adapter).setBondedDevices(Collections.<BluetoothDevice>emptySet());
    Robolectric.buildActivity(MainActivity.class).setup();
    Phone.assertDialogShows(R.string.pairing_title);
    assertTrue(adapter.isDiscovering());

    // A search that ends without the card starts again.
    adapter.cancelDiscovery();
    send(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
    assertTrue(adapter.isDiscovering());

    // Finding the card stops discovery.
    send(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, card));
    assertFalse(adapter.isDiscovering());

    // Pairing requests arrive as an ordered broadcast. The app answers with the pairing key 4321
    // as the PIN, which is checked below as its UTF-8 bytes.
    Intent request = new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST)
        .putExtra(BluetoothDevice.EXTRA_DEVICE, card)
        .putExtra(BluetoothDevice.EXTRA_PAIRING_KEY, 4321);
    app.sendOrderedBroadcast(request, null);
    Phone.settle(100);
    assertArrayEquals("4321".getBytes("UTF-8"), shadowOf(card).getPin());

    // The bonded set is updated before the bond-state broadcast, so a lookup of bonded devices
    // made after it sees the card.
    shadowOf(adapter).setBondedDevices(Collections.singleton(card));
    send(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
        .putExtra(BluetoothDevice.EXTRA_DEVICE, card)
        .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED)
        .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING));

    Phone.assertDialogShows(R.string.no_licenses_available);
  }

  @Test
  public void exitDuringPairingClosesTheApp() throws Exception {
    shadowOf(adapter).setBondedDevices(Collections.<BluetoothDevice>emptySet());
    Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    Phone.assertDialogShows(R.string.pairing_title);

    // The negative button of the pairing dialog exits the app.
    Phone.press(DialogInterface.BUTTON_NEGATIVE);

    assertTrue(activity.isFinishing());
  }

  /**
   * Sends a plain broadcast and settles for 100 ms before the caller asserts.
   */
  private void send(Intent intent) throws InterruptedException {
    app.sendBroadcast(intent);
    Phone.settle(100);
  }
}
