/*
 * Reads and writes the stored app version and the firmware-up-to-date flag in the given
 * SharedPreferences. Each write uses commit(), so it completes before the setter returns, and the
 * getters default to null and false when nothing has been stored.
 */
package co.dramelio.gatekeeper;

import android.content.SharedPreferences;

public class PreferencesStore {
  private SharedPreferences prefs;

  public PreferencesStore(SharedPreferences prefs) {
    this.prefs = prefs;
  }

  public String getAppVersion() {
    return prefs.getString("AppVersion", null);
  }

  public void setAppVersion(String appVersion) {
    prefs.edit().putString("AppVersion", appVersion).commit();
  }

  public void setFirmwareUpToDate(boolean isFirmwareUpToDate) {
    prefs.edit().putBoolean("IsFirmwareUpToDate", isFirmwareUpToDate).commit();
  }

  public boolean isFirmwareUpToDate() {
    return prefs.getBoolean("IsFirmwareUpToDate", false);
  }
}
