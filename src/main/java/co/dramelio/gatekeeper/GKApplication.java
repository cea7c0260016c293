/*
 * Application subclass acting as a lazy service locator: each getter creates its object on first
 * use and returns the cached instance after that. One GateKeeperConnection from getConnection is
 * shared by the DeviceApi, AuthApi and FileApi, and by the lifecycle callbacks registered in
 * onCreate. Bluetooth is built over the FileApi.
 */
package co.dramelio.gatekeeper;

import android.app.Application;
import android.content.Context;

import co.dramelio.sdk.core.Bluetooth;
import co.dramelio.sdk.core.Settings;
import co.dramelio.gatekeeper.net.GateKeeperConnection;
import co.dramelio.sdk.connection.GateKeeperConnectionImpl;
import co.dramelio.api.AuthApi;
import co.dramelio.api.DeviceApi;
import co.dramelio.api.FileApi;
import co.dramelio.gatekeeper.authentication.DisconnectOnBackgroundCallbacks;
import co.dramelio.gatekeeper.util.AndroidBluetoothChecker;
import co.dramelio.gatekeeper.util.BluetoothChecker;

import com.session.autosignout.AutoSignOutSettings;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class GKApplication extends Application {

  private Bluetooth bluetooth;
  private BluetoothChecker bluetoothChecker;
  private AppConfig appConfig;
  private PreferencesStore preferences;
  private Settings faceCaptureService;
  private GateKeeperConnection connection;
  private AuthApi authApi;
  private FileApi fileApi;
  private DeviceApi deviceHandler;

  /**
   * Only the context passed on the first call reaches Bluetooth.create; contexts passed later are
   * ignored.
   */
  public Bluetooth getBluetooth(Context context) {
    if (bluetooth == null) {
      bluetooth = Bluetooth.create(context, getFileApi());
    }
    return bluetooth;
  }

  public AppConfig getAppConfig() {
    if (appConfig == null) {
      PropertiesLoader propertiesLoader = new PropertiesLoader(this);
      // false asks the loader to lay production.properties over app.properties.
      appConfig = new AppConfig(propertiesLoader.loadProperties(false));
    }
    return appConfig;
  }

  /**
   * Replaces the cached handler, so later getDeviceHandler calls return the one set here instead
   * of building one.
   */
  public void setDeviceHandler(DeviceApi deviceHandler) {
    this.deviceHandler = deviceHandler;
  }

  public PreferencesStore getPreferences() {
    if (preferences == null) {
      preferences = new PreferencesStore(getSharedPreferences("GateKeeperPreferences", MODE_PRIVATE));
    }
    return preferences;
  }

  public Settings getFaceCaptureService() {
    if (faceCaptureService == null) {
      faceCaptureService = new Settings();
    }
    return faceCaptureService;
  }

  public GateKeeperConnection getConnection() {
    if (connection == null) {
      // getExternalCacheDir can return null when external storage is unavailable, and that null
      // would be passed on here.
      connection = new GateKeeperConnectionImpl("CYBERGATE", getExternalCacheDir());
    }
    return connection;
  }

  public DeviceApi getDeviceHandler() {
    if (deviceHandler == null) {
      setDeviceHandler(new DeviceApi(getConnection()));
    }
    return deviceHandler;
  }

  public AuthApi getAuthApi() {
    if (authApi == null) {
      authApi = new AuthApi(getConnection());
    }
    return authApi;
  }

  public FileApi getFileApi() {
    if (fileApi == null) {
      fileApi = new FileApi(getConnection());
    }
    return fileApi;
  }

  public BluetoothChecker getBluetoothChecker() {
    if (bluetoothChecker == null) {
      bluetoothChecker = new AndroidBluetoothChecker();
    }
    return bluetoothChecker;
  }

  @Override
  public void onCreate() {
    super.onCreate();

    // init runs before getInstance is read. The config and connection passed below are the same
    // cached instances the getters return elsewhere.
    AutoSignOutSettings.init(this);
    // This single-threaded scheduler is handed only to the disconnect-on-background callbacks.
    ScheduledExecutorService scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
    AutoSignOutSettings settings = AutoSignOutSettings.getInstance();

    registerActivityLifecycleCallbacks(new DisconnectOnBackgroundCallbacks(getAppConfig(), getConnection(),
        settings, scheduledExecutor));
  }
}
