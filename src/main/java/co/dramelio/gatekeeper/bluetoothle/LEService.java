/*
 * Runs one scan cycle per handled intent. It starts a Bluetooth LE scan filtered to the battery
 * service UUID, then schedules ScanStopTask to stop it after the configured timeout. The scanner
 * and its BatteryGattCallback are built lazily and kept on this service object. The stop task
 * therefore passes the same callback instance that the scan was started with.
 */
package co.dramelio.gatekeeper.bluetoothle;

import android.app.IntentService;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import co.dramelio.api.connection.ConnectionState;
import co.dramelio.gatekeeper.AppConfig;
import co.dramelio.gatekeeper.GKApplication;

import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LEService extends IntentService {
  public static final String serviceName = LEService.class.getCanonicalName();

  private static final UUID batteryServiceUuid =
    UUID.fromString("0000180F-0000-1000-8000-00805f9b34fb");

  private LeScanner scanner;

  public LEService() {
    super(serviceName);
  }

  public static Intent createIntent(Context context) {
    return new Intent(context, LEService.class);
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    BluetoothAdapter.getDefaultAdapter().startLeScan(
      new UUID[]{ batteryServiceUuid }, getScanner());
    // After shutdown the already scheduled stop still runs, but no new tasks are accepted, so the
    // thread ends once the timeout fires.
    ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    executor.schedule(
      new ScanStopTask(this), getAppConfig().getBleScanTimeoutInSeconds(),
      TimeUnit.SECONDS);
    executor.shutdown();
  }

  /**
   * Built once per service object; stopLeScan in ScanStopTask needs this same instance that
   * startLeScan received.
   */
  final LeScanner getScanner() {
    if (scanner == null) {
      NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
      BatteryGattCallback gattCallback = new BatteryGattCallback(
        this, getAppConfig(), getConnectionState(), builder);
      scanner = new LeScanner(this, BluetoothAdapter.getDefaultAdapter(), gattCallback);
    }

    return scanner;
  }

  private AppConfig getAppConfig() {
    return ((GKApplication) getApplication()).getAppConfig();
  }

  private ConnectionState getConnectionState() {
    return ((GKApplication) getApplication()).getConnection().getConnectionState();
  }
}
