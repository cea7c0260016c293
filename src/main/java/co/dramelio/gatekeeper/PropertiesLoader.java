/*
 * Loads app settings from two asset properties files. app.properties is the base, and unless test
 * properties are requested, production.properties is laid over it with putAll, so its keys win.
 */
package co.dramelio.gatekeeper;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesLoader {
  private final Context context;

  public PropertiesLoader(Context context) {
    this.context = context;
  }

  private Properties readPropertiesFile(String fileName) throws IOException {
    AssetManager assetManager = context.getAssets();
    Properties properties = new Properties();
    try (InputStream inputStream = assetManager.open(fileName)) {
      properties.load(inputStream);
    }
    return properties;
  }

  public Properties loadProperties(boolean includeTestProperties) {
    Properties ret;
    try {
      ret = readPropertiesFile("app.properties");
      if (!includeTestProperties) {
        Properties productionProperties = readPropertiesFile("production.properties");
        ret.putAll(productionProperties);
      }
    } catch (IOException e) {
      // A failure reading either file discards anything already read and returns an empty
      // Properties, so every lookup on it yields null.
      Log.e(PropertiesLoader.class.getCanonicalName(), "Error reading properties files", e);
      ret = new Properties();
    }
    return ret;
  }
}
