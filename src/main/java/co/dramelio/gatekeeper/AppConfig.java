/*
 * Wraps a Properties object with typed getters for app settings and lazily builds a fixed list of
 * Android permissions. Numeric settings go through getIntProperty, which strips non-digits before
 * parsing. String settings are returned as stored, or null when the key is absent.
 */
package co.dramelio.gatekeeper;

import android.Manifest;

import co.dramelio.gatekeeper.util.Version;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class AppConfig {
  private final Properties properties;
  private List<String> permissions;

  public AppConfig(Properties properties) {
    this.properties = properties;
  }

  private int getIntProperty(String key) {
    String value = properties.getProperty(key);
    // Every non-digit is removed, minus sign and decimal point included: "5,000 ms" gives 5000,
    // "-5" gives 5 and "1.5" gives 15. A value with no digits leaves "", which parseInt rejects,
    // and a missing key leaves value null, so replaceAll throws.
    String digitsOnly = value.replaceAll("[^\\d]", "");
    return Integer.parseInt(digitsOnly);
  }

  public String getBundledLicenseFileLocation() {
    return properties.getProperty("bundledLicenseFileLocation");
  }

  public int getMaxPreviewFileSize() {
    return getIntProperty("maxPreviewFileSize");
  }

  public String getBundledFirmwareFileLocation() {
    return properties.getProperty("bundledFirmwareFileLocation");
  }

  public Version getCurrentFirmwareVersion() {
    return new Version(properties.getProperty("currentFirmwareVersion"));
  }

  public int getLowBatteryIntervalInMilliseconds() {
    return getIntProperty("lowBatteryIntervalInMilliseconds");
  }

  public int getLowBatteryPercentageThreshold() {
    return getIntProperty("lowBatteryPercentageThreshold");
  }

  public int getBleScanTimeoutInSeconds() {
    return getIntProperty("bleScanTimeoutInSeconds");
  }

  public List<String> getRequiredPermissions() {
    // The list is built on the first call, and that same instance is returned afterwards, so a
    // change one caller makes to it is seen by later callers.
    if (permissions == null) {
      permissions = new ArrayList<>();
      permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
      permissions.add(Manifest.permission.CAMERA);
      permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
      permissions.add(Manifest.permission.READ_PHONE_STATE);
      permissions.add(Manifest.permission.RECORD_AUDIO);
      permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
      permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
    }
    return permissions;
  }
}
