/*
 * Reads the paired device's battery level over GATT and posts a low-battery notification when the
 * level is at or below the configured threshold. Control runs from onConnectionStateChange to
 * onServicesDiscovered to onCharacteristicRead. A successful connect starts service discovery, and
 * discovery requests a read of the battery level characteristic. The read handler then
 * disconnects, and that state change closes the GATT object. A failed connection is closed and
 * retried only when the connection state given at construction is DISCONNECTED.
 */
package co.dramelio.gatekeeper.bluetoothle;

import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import co.dramelio.api.connection.ConnectionState;
import co.dramelio.api.connection.RetryHandler;
import co.dramelio.gatekeeper.AppConfig;
import co.dramelio.gatekeeper.R;

import java.util.UUID;

public class BatteryGattCallback extends BluetoothGattCallback {
  private static final UUID batteryServiceUuid =
    UUID.fromString("0000180F-0000-1000-8000-00805f9b34fb");

  private static final UUID batteryLevelCharacteristicUuid =
    UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");

  private final RetryHandler retryHandler;
  private Context context;
  private ConnectionState connectionState;
  private AppConfig settings;
  private NotificationCompat.Builder notificationBuilder;

  public BatteryGattCallback(
    Context context, AppConfig settings, ConnectionState connectionState,
    NotificationCompat.Builder notificationBuilder) {
    this.context = context;
    this.retryHandler = new RetryHandler(context);
    this.settings = settings;
    this.connectionState = connectionState;
    this.notificationBuilder = notificationBuilder;
  }

  @Override
  public void onCharacteristicRead(BluetoothGatt gatt,
    BluetoothGattCharacteristic characteristic,
    int status) {
    // The level is one unsigned byte at offset 0, so it lies between 0 and 255. getIntValue
    // returns null when the value holds no byte there.
    Integer percentage =
      characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);

    // A reading of zero, a failed read or a missing value never raises an alert.
    if (status == BluetoothGatt.GATT_SUCCESS && percentage != null && percentage != 0) {
      // The test is inclusive: with a threshold of 20, a reading of 20 alerts and 21 does not.
      if (percentage <= settings.getLowBatteryPercentageThreshold()) {
        String message = context.getString(R.string.low_battery_alert, percentage);
        notificationBuilder.setContentTitle("CYBERGATE");
        notificationBuilder.setContentText(message);
        notificationBuilder.setSmallIcon(R.drawable.ic_dramelio_logo_android_toolbar);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        notificationBuilder.setDefaults(Notification.DEFAULT_ALL);

        NotificationManager notificationManager = (NotificationManager) context
          .getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed notification id means a newer alert replaces the one already shown instead of
        // adding a second.
        notificationManager.notify(88, notificationBuilder.build());
      }
    }

    // Every read, alerting or not, ends in a disconnect, and the resulting disconnected callback
    // closes the GATT object.
    gatt.disconnect();
  }

  @Override
  public void onConnectionStateChange(BluetoothGatt gatt,
    int status,
    int newState) {
    // Only connected and disconnected states with a success status are acted on; other states that
    // report success are ignored.
    if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
      gatt.discoverServices();
    } else if (newState == BluetoothProfile.STATE_DISCONNECTED
      && status == BluetoothGatt.GATT_SUCCESS) {
      gatt.close();
    } else if (status != BluetoothGatt.GATT_SUCCESS) {
      gatt.close();

      // connectionState is set only in the constructor, so this compares against that captured
      // value.
      if (connectionState == ConnectionState.DISCONNECTED) {
        retryHandler.retry();
      }
    }
  }

  @Override
  public void onServicesDiscovered(BluetoothGatt gatt, int status) {
    BluetoothGattService batteryService = gatt.getService(batteryServiceUuid);
    // A failed discovery or a device without the battery service is disconnected without any read.
    if (status != BluetoothGatt.GATT_SUCCESS || batteryService == null) {
      gatt.disconnect();
      return;
    }
    BluetoothGattCharacteristic batteryLevel =
      batteryService.getCharacteristic(batteryLevelCharacteristicUuid);
    gatt.readCharacteristic(batteryLevel);
  }
}
