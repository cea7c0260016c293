/*
 * Checks that AppConfig reads numbers from their digits alone, and that the configuration shipped
 * with the app, loaded under Robolectric, supplies every value the app reads.
 */
package co.dramelio.gatekeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageManager;

import co.dramelio.gatekeeper.util.Version;

import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

  @Test
  public void numbersAreReadFromTheirDigitsAlone() {
    Properties properties = new Properties();
    // Commas, units, spaces and the percent sign are dropped: 10,485,760 bytes reads as 10485760,
    // and 20% as 20.
    properties.setProperty("maxPreviewFileSize", "10,485,760 bytes");
    properties.setProperty("lowBatteryPercentageThreshold", " 20% ");
    AppConfig config = new AppConfig(properties);
    assertEquals(10485760, config.getMaxPreviewFileSize());
    assertEquals(20, config.getLowBatteryPercentageThreshold());
  }

  @Test
  public void theShippedConfigGivesEveryValueTheAppReads() throws Exception {
    GKApplication app = (GKApplication) RuntimeEnvironment.getApplication();
    AppConfig config = app.getAppConfig();
    assertTrue(config.getMaxPreviewFileSize() > 0);
    assertTrue(config.getLowBatteryIntervalInMilliseconds() > 0);
    assertTrue(config.getLowBatteryPercentageThreshold() > 0);
    assertTrue(config.getBleScanTimeoutInSeconds() > 0);
    // A version newer than 0 shows that the current firmware version is set and parses.
    assertTrue(config.getCurrentFirmwareVersion().isNewerThan(new Version("0")));
    // Opening the asset throws if the bundled firmware file is not packaged; the stream is closed
    // at once.
    app.getAssets().open(config.getBundledFirmwareFileLocation()).close();
    // Only the suffix of the license location is checked, not that the file exists.
    assertTrue(config.getBundledLicenseFileLocation().endsWith(".lic"));

    // A permission asked for at run time but not declared is never granted: the start would stop.
    List<String> declared = Arrays.asList(app.getPackageManager()
        .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    assertTrue(declared.containsAll(config.getRequiredPermissions()));
  }
}
