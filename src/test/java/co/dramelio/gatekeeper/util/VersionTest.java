/*
 * Checks how Version reads major, minor and patch from free text, and how isNewerThan orders two
 * versions.
 */
package co.dramelio.gatekeeper.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VersionTest {

    private static String parts(String text) {
        Version version = new Version(text);
        return version.getMajor() + "." + version.getMinor() + "." + version.getPatch();
    }

    @Test
    public void versionIsTakenFromTheFirstDigitsAndMissingPartsAreZero() {
        // Text before the first digit is skipped, and parts that are missing become 0. In
        // "1.2.3-beta4" reading stops at the dash, so the 4 is ignored, and "" gives 0.0.0.
        assertEquals("2.5.0", parts("v2.5"));
        assertEquals("3.0.0", parts("3"));
        assertEquals("1.2.3", parts("1.2.3-beta4"));
        assertEquals("10.20.30", parts("FIRM 10.20.30"));
        assertEquals("0.0.0", parts(""));
    }

    @Test
    public void onlyAStrictlyHigherVersionIsNewer() {
        // Major is compared first, then minor, then patch. The first part that differs decides, so
        // 1.3.0 beats 1.2.9.
        assertTrue(new Version("1.3.0").isNewerThan(new Version("1.2.9")));
        assertTrue(new Version("2.0.0").isNewerThan(new Version("1.9.9")));
        assertTrue(new Version("1.2.4").isNewerThan(new Version("1.2.3")));
        // Equal versions are not newer.
        assertFalse(new Version("1.2.3").isNewerThan(new Version("1.2.3")));
        assertFalse(new Version("1.9.9").isNewerThan(new Version("2.0.0")));
        assertFalse(new Version("1.2.9").isNewerThan(new Version("1.3.0")));
        // Parts compare as numbers, not text, so 10 is above 0 and 1.0.0 is older.
        assertFalse(new Version("1.0.0").isNewerThan(new Version("1.0.10")));
    }
}
