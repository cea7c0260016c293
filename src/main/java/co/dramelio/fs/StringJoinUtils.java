/*
 * Joins an array with the separator placed only between elements, so ["a", "b", "c"] with "/"
 * gives "a/b/c", and an empty array gives "".
 */
package co.dramelio.fs;

public class StringJoinUtils {

  public static String join(String[] strings, String seperator) {
    if (strings.length == 0) return "";
    StringBuilder joined = new StringBuilder();
    joined.append(strings[0]);
    for (int i = 1; i < strings.length; i++) {
      joined.append(seperator);
      joined.append(strings[i]);
    }
    return joined.toString();
  }
}
