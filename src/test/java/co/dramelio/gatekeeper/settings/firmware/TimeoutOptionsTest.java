/*
 * Checks the list TimeoutOptions.createOptions builds: the seconds in their order, the label each
 * value gets, and that indexOf maps every value back to its position.
 */
package co.dramelio.gatekeeper.settings.firmware;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeoutOptionsTest {
  @Test
  public void eachPositionIsTheTimeoutItsLabelNames() {
    TimeoutOptions options = TimeoutOptions.createOptions(RuntimeEnvironment.getApplication());
    List<Integer> seconds = new ArrayList<>();
    for (int i = 0; i < options.size(); i++) {
      int value = options.get(i).seconds;
      seconds.add(value);
      // Zero is "Off", values under an hour show whole minutes (600 gives "10 min"), and the rest
      // show whole hours (7200 gives "2 hr").
      String label = value == 0 ? "Off" : value < 3600 ? value / 60 + " min" : value / 3600 + " hr";
      assertEquals(label, options.get(i).toString());
      // indexOf must give back the very position, so no value may appear twice.
      assertEquals(i, options.indexOf(value));
    }
    List<Integer> expected = new ArrayList<>();
    // Ten entries up to 30 minutes, then hourly from 1 to 24 hours: 34 options in all.
    for (int value : new int[] {0, 60, 120, 180, 240, 300, 600, 900, 1200, 1800}) {
      expected.add(value);
    }
    for (int hours = 1; hours <= 24; hours++) {
      expected.add(hours * 3600);
    }
    assertEquals(expected, seconds);
    // A timeout not offered has no position.
    assertEquals(-1, options.indexOf(45));
    assertEquals(-1, options.indexOf(null));
  }
}
