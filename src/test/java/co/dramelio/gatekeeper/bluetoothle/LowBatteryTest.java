/*
 * Tests the card's battery check. An alarm starts LEService, which scans for the paired card,
 * opens a GATT link to it and reads the standard battery level. It posts notification 88 at 20
 * percent, but not at 21 or 0. The tests enter the flow at different points: firing the scheduled
 * alarm, running the service directly, or calling BatteryGattCallback with a prepared
 * characteristic. Scan results are injected through the registered LeScanner, and the card's GATT
 * object is then given services and connected by hand.
 */
package co.dramelio.gatekeeper.bluetoothle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import co.dramelio.api.connection.ConnectionState;
import co.dramelio.gatekeeper.GKApplication;
import co.dramelio.gatekeeper.Phone;
import co.dramelio.gatekeeper.R;

import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * The low-battery job: alarm → LEService → BLE scan for the paired card → GATT battery read →
 * notification 88. What the platform's Bluetooth stack would deliver (an advertisement, the GATT
 * link coming up) is handed to the app's own callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class LowBatteryTest {
  /**
   * The Bluetooth Battery Service and Battery Level UUIDs, written in the 128-bit base form.
   */
  private static final UUID BATTERY_SERVICE = UUID.fromString("0000180F-0000-1000-8000-00805f9b34fb");
  private static final UUID BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");

  private final GKApplication app = (GKApplication) RuntimeEnvironment.getApplication();
  private final NotificationManager notifications =
      (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
  private BluetoothDevice card;

  @Before
  public void setUp() throws Exception {
    Phone.setUp();
    // The first bonded device is the card that the scan must match.
    card = BluetoothAdapter.getDefaultAdapter().getBondedDevices().iterator().next();
  }

  @Test
  public void alarmChecksCardBatteryAndNotifiesAtThreshold() throws Exception {
    AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    // Schedules the check and fires the alarm by hand to cover the receiver path. The service that
    // this starts is checked and run in runService.
    LowBatteryTaskReceiver.scheduleCheck(app, app.getAppConfig(), alarms);
    ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
    shadowOf(alarms).fireAlarm(alarm);
    Phone.settle(100);
    LeScanner scanner = runService(shadowOf(app).getNextStartedService());

    // Another device that advertises a battery is not the card.
    BluetoothDevice stranger = ShadowBluetoothDevice.newInstance("66:77:88:99:AA:BB");
    // Both devices advertise the same empty record, so the card is picked out by device, not by
    // advertisement. The stranger gets no GATT link while the card does.
    scanner.onLeScan(stranger, -40, new byte[0]);
    scanner.onLeScan(card, -40, new byte[0]);
    Phone.settle(100);
    assertTrue(shadowOf(stranger).getBluetoothGatts().isEmpty());
    BluetoothGatt gatt = shadowOf(card).getBluetoothGatts().get(0);
    // Added before connect, so the battery service is present when the link comes up and its
    // services are found.
    shadowOf(gatt).addDiscoverableService(batteryService(20));
    // The shadow stack reports the link as up.
    gatt.connect();

    Notification alert = shadowOf(notifications).getNotification(88);
    assertEquals("CYBERGATE", alert.extras.getString(Notification.EXTRA_TITLE));
    // The alert text is formatted from the percentage read, here 20.
    assertEquals(app.getString(R.string.low_battery_alert, 20),
        alert.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    // The link is closed once the read has been handled.
    assertTrue(shadowOf(gatt).isClosed());
  }

  @Test
  public void readingAboveThresholdOrZeroGivesNoAlert() throws Exception {
    // 21 is one above the level that alerted in the first test, and 0 also gives no alert.
    for (int percent : new int[]{21, 0}) {
      // Each reading gets its own callback and GATT. Notification 88 is checked only after both
      // readings have run.
      BatteryGattCallback callback = new BatteryGattCallback(app, app.getAppConfig(),
          ConnectionState.CONNECTED, new NotificationCompat.Builder(app));
      BluetoothGatt gatt = ShadowBluetoothGatt.newInstance(card);
      callback.onCharacteristicRead(gatt,
          batteryService(percent).getCharacteristic(BATTERY_LEVEL), BluetoothGatt.GATT_SUCCESS);
    }

    assertNull(shadowOf(notifications).getNotification(88));
  }

  @Test
  public void cardWithoutBatteryServiceIsLeftWithoutAlert() throws Exception {
    LeScanner scanner = runService(LEService.createIntent(app));
    scanner.onLeScan(card, -40, new byte[0]);
    Phone.settle(100);
    BluetoothGatt gatt = shadowOf(card).getBluetoothGatts().get(0);
    // A service other than the battery service, so the card offers no battery level to read.
    shadowOf(gatt).addDiscoverableService(new BluetoothGattService(
        UUID.fromString("00001800-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY));

    gatt.connect();

    assertNull(shadowOf(notifications).getNotification(88));
    // The link is closed even though nothing was read.
    assertTrue(shadowOf(gatt).isClosed());
  }

  @Test
  public void failedGattLinkWhileCardDisconnectedRunsTheCheckAgain() throws Exception {
    LeScanner scanner = runService(LEService.createIntent(app));
    scanner.onLeScan(card, -40, new byte[0]);
    Phone.settle(100);
    BluetoothGatt gatt = shadowOf(card).getBluetoothGatts().get(0);

    // Reports the link as disconnected with a non-zero failure status. The app closes the GATT and
    // starts LEService again to retry.
    shadowOf(card).simulateGattConnectionChange(133, BluetoothProfile.STATE_DISCONNECTED);

    assertTrue(shadowOf(gatt).isClosed());
    assertEquals(LEService.class.getName(),
        shadowOf(app).getNextStartedService().getComponent().getClassName());
  }

  /** Runs the started LEService on its intent and returns the scan callback it registered. */
  private static LeScanner runService(Intent intent) {
    // Checks that the intent targets LEService before the service is run on it.
    assertEquals(LEService.class.getName(), intent.getComponent().getClassName());
    LEService service = Robolectric.buildService(LEService.class, intent).create().get();
    // onHandleIntent is called directly, so the scan callback is registered by the time the next
    // line reads it.
    service.onHandleIntent(intent);
    // The adapter shadow must hold exactly one LE scan callback, and it is cast to the app's
    // LeScanner.
    return (LeScanner) shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback();
  }

  private static BluetoothGattService batteryService(int percent) {
    BluetoothGattService service =
        new BluetoothGattService(BATTERY_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    BluetoothGattCharacteristic level = new BluetoothGattCharacteristic(BATTERY_LEVEL,
        BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
    // The battery level is a single byte holding the percentage.
    level.setValue(new byte[]{(byte) percent});
    service.addCharacteristic(level);
    return service;
  }
}
