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
  private BluetoothChecker device;
  private AppConfig appConfig;
  private PreferencesStore preferences;
  private Settings settings;
  private GateKeeperConnection cache;
  private AuthApi storage;
  private FileApi index;
  private DeviceApi deviceHandler;

  public Bluetooth getBluetooth(Context context) {
    if (bluetooth == null) {
      bluetooth = Bluetooth.create(context, getIndex());
    }
    return bluetooth;
  }

  public AppConfig getAppConfig() {
    if (appConfig == null) {
      PropertiesLoader propertiesLoader = new PropertiesLoader(this);
      appConfig = new AppConfig(propertiesLoader.loadProperties(false));
    }
    return appConfig;
  }

  public void setDeviceHandler(DeviceApi deviceHandler) {
    this.deviceHandler = deviceHandler;
  }

  public PreferencesStore getPreferences() {
    if (preferences == null) {
      preferences = new PreferencesStore(getSharedPreferences("GateKeeperPreferences", MODE_PRIVATE));
    }
    return preferences;
  }

  public Settings getSettings() {
    if (settings == null) {
      settings = new Settings();
    }
    return settings;
  }

  public GateKeeperConnection getCache() {
    if (cache == null) {
      cache = new GateKeeperConnectionImpl("CYBERGATE", getExternalCacheDir());
    }
    return cache;
  }

  public DeviceApi getDeviceHandler() {
    if (deviceHandler == null) {
      setDeviceHandler(new DeviceApi(getCache()));
    }
    return deviceHandler;
  }

  public AuthApi getStorage() {
    if (storage == null) {
      storage = new AuthApi(getCache());
    }
    return storage;
  }

  public FileApi getIndex() {
    if (index == null) {
      index = new FileApi(getCache());
    }
    return index;
  }

  public BluetoothChecker getDevice() {
    if (device == null) {
      device = new AndroidBluetoothChecker();
    }
    return device;
  }

  @Override
  public void onCreate() {
    super.onCreate();

    AutoSignOutSettings.init(this);
    ScheduledExecutorService scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
    AutoSignOutSettings settings = AutoSignOutSettings.getInstance();

    registerActivityLifecycleCallbacks(new DisconnectOnBackgroundCallbacks(getAppConfig(), getCache(),
        settings, scheduledExecutor));
  }
}
