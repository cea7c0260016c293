/*
 * Trims a name and turns each remaining whitespace character into an underscore, so "  a  b "
 * becomes "a__b".
 */
package co.dramelio.gatekeeper.util;

public class FileNames {
    public static String sanitize(String name) {
        String fileName = name.trim();
        fileName = fileName.replaceAll("\\s", "_");

        return fileName;
    }
}
