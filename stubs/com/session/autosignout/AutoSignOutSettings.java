/*
 * Stand-in for the auto sign-out library (not available here): whether the app signs out when it
 * goes to the background, and after how long. The values come from the app's SharedPreferences
 * "GateKeeperPreferences" (keys "AutoSignOutEnabled", "AutoSignOutDelayMillis"); without them
 * auto sign-out is on with a delay of one minute.
 */
package com.session.autosignout;

import android.content.Context;
import android.content.SharedPreferences;

public class AutoSignOutSettings {
  private static final long DEFAULT_DELAY_MILLIS = 60000L;

  private static AutoSignOutSettings instance;

  private final SharedPreferences preferences;

  private AutoSignOutSettings(SharedPreferences preferences) {
    this.preferences = preferences;
  }

  public static void init(Context context) {
    instance = new AutoSignOutSettings(
        context.getSharedPreferences("GateKeeperPreferences", Context.MODE_PRIVATE));
  }

  public static AutoSignOutSettings getInstance() {
    return instance;
  }

  public boolean isEnabled() {
    return preferences.getBoolean("AutoSignOutEnabled", true);
  }

  public long getDelayMillis() {
    return preferences.getLong("AutoSignOutDelayMillis", DEFAULT_DELAY_MILLIS);
  }
}
