/*
 * Parses a dotted version string into major, minor and patch integers once, in the constructor,
 * and compares versions field by field. Missing parts count as 0, and a string with no digits
 * leaves all three at 0.
 */
package co.dramelio.gatekeeper.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Version {
    private String versionString;

    private int major;
    private int minor;
    private int patch;

    public Version(String versionString) {
        this.versionString = versionString;
        parse();
    }

    private int parseNumber(String number) {
        return (number.isEmpty() ? 0 : Integer.parseInt(number));
    }

    private void parse() {
        // find takes the first run of digits plus up to two more dot-separated groups, so "v1.2"
        // gives 1.2.0 and "3.4.5-rc1" gives 3.4.5.
        Pattern pattern = Pattern.compile("(\\d+)\\.?(\\d*)\\.?(\\d*)");
        Matcher matcher = pattern.matcher(versionString);

        if (matcher.find()) {
            major = parseNumber(matcher.group(1));
            minor = parseNumber(matcher.group(2));
            patch = parseNumber(matcher.group(3));
        }
    }

    public int getMajor() {
        return major;
    }

    /**
     * Equal versions are not newer, and 1.2.9 is not newer than 1.10.0 because minor 2 is less
     * than 10.
     */
    public boolean isNewerThan(Version other) {
        return
            this.getMajor() > other.getMajor() ||
            (this.getMajor() == other.getMajor() &&
                    this.getMinor() > other.getMinor()) ||
            (this.getMajor() == other.getMajor() &&
                    this.getMinor() == other.getMinor() &&
                    this.getPatch() > other.getPatch());
    }

    public int getMinor() {
        return minor;
    }

    public int getPatch() {
        return patch;
    }
}
