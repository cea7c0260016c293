/*
 * Parses one line of a long directory listing into a FileEntry, reads a text file into a string,
 * and builds or splits dotted names and slash paths. joinPath and splitPath both use
 * filterNonEmpty, which drops null and empty pieces. joinPath then hands the remaining pieces to
 * StringJoinUtils.join. All methods are static and keep no state.
 */
package co.dramelio.fs;

import android.support.annotation.NonNull;

import co.dramelio.fs.model.EntryType;
import co.dramelio.fs.model.FileEntry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileUtils {

  // One line of a long directory listing: type flag, size and name
  public static final Pattern LISTING_LINE =
      Pattern.compile("([-d])\\S+\\s+\\S+\\s+\\S+\\s+\\S+\\s+(\\d+)\\s+\\S+\\s+\\S+\\s+\\S+\\s+(.*)$");

  /**
   * Returns null when LISTING_LINE finds no match. The size is the sixth whitespace-separated
   * token, and the name takes the rest of the line, spaces included. For example, "-rw-r--r-- a b
   * c d 512 x y z my notes.txt" gives FILE, 512 and "my notes.txt".
   */
  public static FileEntry parseListingLine(String line) {
    FileEntry entry = null;
    Matcher matcher = LISTING_LINE.matcher(line);
    if (matcher.find()) {
      String typeString = matcher.group(1);
      // A size above Integer.MAX_VALUE makes parseInt throw NumberFormatException.
      int size = Integer.parseInt(matcher.group(2));
      String name = matcher.group(3);
      EntryType type = typeString.equals("d") ? EntryType.DIRECTORY : EntryType.FILE;
      entry = new FileEntry(name, type, size);
    }
    return entry;
  }

  public static String readFile(File file) throws IOException {
    FileReader fileReader = new FileReader(file);
    BufferedReader bufferedReader = new BufferedReader(fileReader);
    try {
      StringBuilder stringBuilder = new StringBuilder();
      String line;
      // Every line, the last one included, gets the platform separator. Original line endings are
      // therefore replaced, a non-empty result always ends with a separator, and an empty file
      // gives "".
      while ((line = bufferedReader.readLine()) != null) {
        stringBuilder.append(line);
        stringBuilder.append(System.getProperty("line.separator"));
      }
      return stringBuilder.toString();
    } finally {
      bufferedReader.close();
    }
  }

  public static String joinDotted(String left, String right) {
    String ret;
    // A null or empty left part yields "" even when right is set, and a null or empty right part
    // returns left alone. So ("a", "b") gives "a.b" and ("a", null) gives "a".
    if (left == null || left.isEmpty()) {
      ret = "";
    } else if (right != null && !right.isEmpty()) {
      ret = left + "." + right;
    } else {
      ret = left;
    }
    return ret;
  }

  public static String joinPath(String... args) {
    ArrayList<String> list = filterNonEmpty(args);
    String ret = StringJoinUtils.join(list.toArray(new String[0]), "/");
    // Runs of slashes collapse into one, so joinPath("a/", null, "/b") joins to "a///b" and
    // returns "a/b". A leading slash survives, and no usable arguments give "".
    return ret.replaceAll("/+", "/");
  }

  /**
   * Keeps the input order; each kept element is cast to String.
   */
  @NonNull
  private static ArrayList<String> filterNonEmpty(Object[] args) {
    ArrayList<String> list = new ArrayList<>();
    for (Object str : args) {
      if (str != null && !str.equals("")) {
        list.add((String) str);
      }
    }
    return list;
  }

  public static ArrayList<String> splitPath(String path) {
    // split drops trailing empty strings but keeps leading and inner ones, which the filter then
    // removes, so "/a//b/" becomes [a, b].
    String[] splits = path.split("/");
    return filterNonEmpty(splits);
  }

}
