/*
 * Stand-in for the CYBERGATE card and its Bluetooth link (the card maker's connection SDK and the
 * card itself are not on this machine). The card's state is a folder: the one the system property
 * "cybergate.card.dir" names, otherwise <cacheDir>/<deviceName>. Every reply is computed from that
 * state and the request:
 *   data/             the briefcase, /data on the card
 *   auth/face/<id>    enrolled face templates, /auth/enroll/face/<id>
 *   auth/code/<id>    enrolled recovery codes, /auth/enroll/code/<id>
 *   device/firmware   the last firmware image uploaded to /device/firmware
 *   device/bootld     the last bootloader image uploaded to /device/bootld
 *   device/settings   the serialized settings stored at /device/settings
 *   license/<file>    licence files, /license/<file>
 *   incoming/         transfers received by store and not yet completed
 * Sign-in is per connection and is not kept in the folder. The link is open while Bluetooth is on
 * and a device named deviceName is bonded; otherwise every request throws IOException.
 */
package co.dramelio.sdk.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import co.dramelio.api.connection.ConnectionState;
import co.dramelio.gatekeeper.net.GateKeeperConnection;
import co.dramelio.gatekeeper.net.GateKeeperResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GateKeeperConnectionImpl implements GateKeeperConnection {
  private static final String CARD_DIR_PROPERTY = "cybergate.card.dir";

  /** Versions of a card that has had no firmware or bootloader uploaded. */
  private static final String FACTORY_VERSION = "1.0.0";

  /** Face templates: "FTPL", the grid size, then one luminance byte per grid cell. */
  private static final byte[] TEMPLATE_MAGIC = {'F', 'T', 'P', 'L'};
  private static final int TEMPLATE_GRID = 16;
  /** Largest mean luminance difference per cell at which two templates are the same face. */
  private static final int MATCH_THRESHOLD = 10;

  private final String deviceName;
  private final File dataDir;
  private final File faceDir;
  private final File codeDir;
  private final File deviceDir;
  private final File licenseDir;
  private final File incomingDir;
  private final File cardDir;

  /** Card path of a completed store → the received bytes waiting for completeCommand. */
  private final Map<String, File> pending = new HashMap<>();
  /** Bytes moved by the running (or last) store or retrieveFile; read from other threads. */
  private final AtomicLong transferred = new AtomicLong();
  private boolean signedIn = false;
  private volatile ConnectionState connectionState = ConnectionState.DISCONNECTED;

  public GateKeeperConnectionImpl(String deviceName, File cacheDir) {
    this.deviceName = deviceName;
    String named = System.getProperty(CARD_DIR_PROPERTY);
    cardDir = named != null ? new File(named) : new File(cacheDir, deviceName);
    dataDir = new File(cardDir, "data");
    faceDir = new File(cardDir, "auth/face");
    codeDir = new File(cardDir, "auth/code");
    deviceDir = new File(cardDir, "device");
    licenseDir = new File(cardDir, "license");
    incomingDir = new File(cardDir, "incoming");
    for (File dir : new File[]{dataDir, faceDir, codeDir, deviceDir, licenseDir, incomingDir}) {
      dir.mkdirs();
    }
  }

  @Override
  public synchronized GateKeeperResponse store(String path, InputStream data) throws IOException {
    connect();
    List<String> seg = segments(path);
    if (locked(seg)) {
      return reply(530, "", "Not signed in");
    }
    if (!storable(seg)) {
      return reply(550, "", "Cannot store " + path);
    }
    File received = File.createTempFile("store", null, incomingDir);
    OutputStream out = new FileOutputStream(received);
    try {
      copy(data, out, transferred);
    } finally {
      out.close();
    }
    File previous = pending.put(join(seg), received);
    if (previous != null) {
      previous.delete();
    }
    return reply(226, "", "Transfer complete: " + received.length() + " bytes");
  }

  @Override
  public synchronized GateKeeperResponse completeCommand(String path) throws IOException {
    connect();
    List<String> seg = segments(path);
    String key = join(seg);
    File received = pending.remove(key);
    if (received == null) {
      return reply(503, "", "No transfer to complete for " + path);
    }
    try {
      if (locked(seg)) {
        return reply(530, "", "Not signed in");
      }
      if (!storable(seg)) {
        return reply(550, "", "Cannot store " + path);
      }
      return apply(seg, key, readAll(received));
    } finally {
      received.delete();
    }
  }

  private GateKeeperResponse apply(List<String> seg, String key, byte[] bytes) throws IOException {
    String area = seg.get(0);
    if (area.equals("data")) {
      write(dataFile(seg), bytes);
      return reply(250, "", "stored:" + key);
    }
    if (area.equals("license")) {
      write(new File(licenseDir, seg.get(1)), bytes);
      return reply(250, "", "stored:" + key);
    }
    if (area.equals("device")) {
      String what = seg.get(1);
      if (what.equals("settings")) {
        write(new File(deviceDir, what), bytes);
        return reply(226, "", "Settings stored");
      }
      String version = findVersion(bytes, what.equals("firmware") ? "FIRM:" : "BOOT:");
      if (version == null) {
        return reply(501, "", "No version in the " + what + " image");
      }
      write(new File(deviceDir, what), bytes);
      // The card restarts into the new image, which ends the session.
      signedIn = false;
      return reply(226, "", what + " " + version + " installed");
    }
    // auth/enroll/<kind>/<id> or auth/signin/<kind>
    boolean face = seg.get(2).equals("face");
    if (face && !isTemplate(bytes)) {
      return reply(501, "", "Bad template");
    }
    if (!face && bytes.length == 0) {
      return reply(501, "", "Empty code");
    }
    File dir = face ? faceDir : codeDir;
    if (seg.get(1).equals("enroll")) {
      write(new File(dir, seg.get(3)), bytes);
      // Enrolling needs access, so whoever enrolls stays signed in.
      signedIn = true;
      return reply(213, "", "Enrolled " + seg.get(3));
    }
    for (File enrolled : children(dir)) {
      byte[] known = readAll(enrolled);
      if (face ? isTemplate(known) && sameFace(known, bytes) : Arrays.equals(known, bytes)) {
        signedIn = true;
        return reply(230, "", "Signed in");
      }
    }
    return reply(430, "", "Sign-in rejected");
  }

  @Override
  public synchronized GateKeeperResponse retrieve(String path) throws IOException {
    connect();
    List<String> seg = segments(path);
    if (locked(seg)) {
      return reply(530, "", "Not signed in");
    }
    if (seg.size() == 2 && seg.get(0).equals("device")) {
      if (seg.get(1).equals("firmware")) {
        String data = "BOOT: " + installedVersion("bootld", "BOOT:")
            + " FIRM: " + installedVersion("firmware", "FIRM:");
        return reply(226, data, "Firmware versions");
      }
      File settings = new File(deviceDir, "settings");
      if (seg.get(1).equals("settings") && settings.isFile()) {
        return reply(226, new String(readAll(settings), Charset.defaultCharset()), "Settings");
      }
    }
    return reply(550, "", "Not found: " + path);
  }

  @Override
  public synchronized GateKeeperResponse retrieveFile(String path, File local) throws IOException {
    connect();
    List<String> seg = segments(path);
    if (locked(seg)) {
      return reply(530, "", "Not signed in");
    }
    File source = null;
    if (seg.size() >= 2 && seg.get(0).equals("data")) {
      source = dataFile(seg);
    } else if (seg.size() == 2 && seg.get(0).equals("license")) {
      source = new File(licenseDir, seg.get(1));
    }
    if (source == null || !source.isFile()) {
      return reply(550, "", "Not found: " + path);
    }
    InputStream in = new FileInputStream(source);
    try {
      OutputStream out = new FileOutputStream(local);
      try {
        copy(in, out, transferred);
      } finally {
        out.close();
      }
    } finally {
      in.close();
    }
    return reply(226, "", "Transfer complete: " + source.length() + " bytes");
  }

  @Override
  public synchronized GateKeeperResponse listFiles(String path) throws IOException {
    connect();
    List<String> seg = segments(path);
    if (locked(seg)) {
      return reply(530, "", "Not signed in");
    }
    File dir = null;
    if (!seg.isEmpty() && seg.get(0).equals("data")) {
      dir = dataFile(seg);
    } else if (seg.size() == 1 && seg.get(0).equals("license")) {
      dir = licenseDir;
    } else if (seg.size() == 3 && seg.get(0).equals("auth") && seg.get(1).equals("enroll")) {
      dir = seg.get(2).equals("face") ? faceDir : seg.get(2).equals("code") ? codeDir : null;
    }
    if (dir == null || !dir.isDirectory()) {
      return reply(550, "", "Not found: " + path);
    }
    SimpleDateFormat format = new SimpleDateFormat("MMM dd HH:mm", Locale.US);
    StringBuilder listing = new StringBuilder();
    for (File child : children(dir)) {
      boolean directory = child.isDirectory();
      listing.append(directory ? "drwxr-xr-x 2" : "-rw-r--r-- 1")
          .append(" card card ")
          .append(directory ? 0 : child.length())
          .append(' ')
          .append(format.format(new Date(child.lastModified())))
          .append(' ')
          .append(child.getName())
          .append('\n');
    }
    return reply(226, listing.toString(), "Listing of " + join(seg));
  }

  @Override
  public synchronized GateKeeperResponse delete(String path) throws IOException {
    connect();
    List<String> seg = segments(path);
    if (seg.size() == 2 && seg.get(0).equals("auth") && seg.get(1).equals("signout")) {
      signedIn = false;
      return reply(231, "", "Signed out");
    }
    if (locked(seg)) {
      return reply(530, "", "Not signed in");
    }
    File target = null;
    if (seg.size() >= 2 && seg.get(0).equals("data")) {
      target = dataFile(seg);
    } else if (seg.size() == 4 && seg.get(0).equals("auth") && seg.get(1).equals("enroll")) {
      File dir = seg.get(2).equals("face") ? faceDir : seg.get(2).equals("code") ? codeDir : null;
      target = dir == null ? null : new File(dir, seg.get(3));
    }
    if (target == null || !target.isFile() || !target.delete()) {
      return reply(550, "", "Not found: " + path);
    }
    return reply(250, "", "Deleted " + join(seg));
  }

  @Override
  public synchronized GateKeeperResponse removeDirectory(String path) throws IOException {
    connect();
    List<String> seg = segments(path);
    if (locked(seg)) {
      return reply(530, "", "Not signed in");
    }
    File target = seg.size() >= 2 && seg.get(0).equals("data") ? dataFile(seg) : null;
    if (target == null || !target.isDirectory() || !deleteTree(target)) {
      return reply(550, "", "Not found: " + path);
    }
    return reply(250, "", "Removed " + join(seg));
  }

  @Override
  public synchronized GateKeeperResponse removeFile(String path) throws IOException {
    return delete(path);
  }

  @Override
  public synchronized GateKeeperResponse makeDirectory(String path) throws IOException {
    connect();
    List<String> seg = segments(path);
    if (locked(seg)) {
      return reply(530, "", "Not signed in");
    }
    File target = seg.size() >= 2 && seg.get(0).equals("data") ? dataFile(seg) : null;
    if (target == null || target.exists() || !target.getParentFile().isDirectory()
        || !target.mkdir()) {
      return reply(550, "", "Cannot create " + path);
    }
    return reply(257, "", "\"" + join(seg) + "\" created");
  }

  @Override
  public synchronized GateKeeperResponse rename(String from, String to) throws IOException {
    connect();
    List<String> source = segments(from);
    List<String> dest = segments(to);
    if (locked(source) || locked(dest)) {
      return reply(530, "", "Not signed in");
    }
    File src = source.size() >= 2 && source.get(0).equals("data") ? dataFile(source) : null;
    File dst = dest.size() >= 2 && dest.get(0).equals("data") ? dataFile(dest) : null;
    if (src == null || dst == null || !src.exists() || dst.exists()
        || !dst.getParentFile().isDirectory() || !src.renameTo(dst)) {
      return reply(550, "", "Cannot rename " + from + " to " + to);
    }
    return reply(250, "", "Renamed to " + join(dest));
  }

  /**
   * Free space of the storage that holds the card's folder.
   */
  @Override
  public long getFreeSpace() {
    return cardDir.getUsableSpace();
  }

  @Override
  public long getTransferredBytes() {
    return transferred.get();
  }

  @Override
  public synchronized void disconnect() {
    signedIn = false;
    connectionState = ConnectionState.DISCONNECTED;
    for (File received : pending.values()) {
      received.delete();
    }
    pending.clear();
  }

  @Override
  public ConnectionState getConnectionState() {
    return connectionState;
  }

  /**
   * The address of the bonded card, or "" when none is bonded.
   */
  @Override
  public String getPairedAddress() {
    BluetoothDevice card = findCard(BluetoothAdapter.getDefaultAdapter());
    return card == null ? "" : card.getAddress();
  }

  private BluetoothDevice findCard(BluetoothAdapter adapter) {
    Set<BluetoothDevice> bonded = adapter == null ? null : adapter.getBondedDevices();
    if (bonded != null) {
      for (BluetoothDevice device : bonded) {
        if (deviceName.equals(device.getName())) {
          return device;
        }
      }
    }
    return null;
  }

  /**
   * Opens the link when it is closed. Without Bluetooth or a bonded card the card is unreachable.
   */
  private void connect() throws IOException {
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    if (adapter == null || !adapter.isEnabled() || findCard(adapter) == null) {
      disconnect();
      throw new IOException(deviceName + " is not reachable");
    }
    connectionState = ConnectionState.CONNECTED;
  }

  /**
   * While anything is enrolled, only sign-in, sign-out and licences are open to a session that
   * has not signed in. While nothing is enrolled the card is open.
   */
  private boolean locked(List<String> seg) {
    boolean open = !seg.isEmpty() && (seg.get(0).equals("license") || seg.size() >= 2
        && seg.get(0).equals("auth") && (seg.get(1).equals("signin") || seg.get(1).equals("signout")));
    return !open && !signedIn && (children(faceDir).length > 0 || children(codeDir).length > 0);
  }

  private boolean storable(List<String> seg) {
    if (seg.isEmpty()) {
      return false;
    }
    String area = seg.get(0);
    if (area.equals("data")) {
      File target = seg.size() >= 2 ? dataFile(seg) : null;
      return target != null && !target.isDirectory() && target.getParentFile().isDirectory();
    }
    if (area.equals("license")) {
      return seg.size() == 2;
    }
    if (area.equals("device")) {
      return seg.size() == 2 && Arrays.asList("firmware", "bootld", "settings").contains(seg.get(1));
    }
    if (area.equals("auth") && seg.size() >= 3 && (seg.get(2).equals("face") || seg.get(2).equals("code"))) {
      return seg.get(1).equals("enroll") && seg.size() == 4 || seg.get(1).equals("signin") && seg.size() == 3;
    }
    return false;
  }

  /**
   * The file under data/ for a /data path; null for "." or "..".
   */
  private File dataFile(List<String> seg) {
    File file = dataDir;
    for (String name : seg.subList(1, seg.size())) {
      if (name.equals(".") || name.equals("..")) {
        return null;
      }
      file = new File(file, name);
    }
    return file;
  }

  private String installedVersion(String image, String marker) throws IOException {
    File file = new File(deviceDir, image);
    return file.isFile() ? findVersion(readAll(file), marker) : FACTORY_VERSION;
  }

  /**
   * The version in an image is the text after its first marker ("FIRM:" or "BOOT:").
   */
  private static String findVersion(byte[] image, String marker) {
    Matcher matcher = Pattern.compile(Pattern.quote(marker) + "\\s*(\\S+)")
        .matcher(new String(image, Charset.forName("ISO-8859-1")));
    return matcher.find() ? matcher.group(1) : null;
  }

  private static boolean isTemplate(byte[] bytes) {
    return bytes.length == TEMPLATE_MAGIC.length + 1 + TEMPLATE_GRID * TEMPLATE_GRID
        && Arrays.equals(Arrays.copyOf(bytes, TEMPLATE_MAGIC.length), TEMPLATE_MAGIC)
        && bytes[TEMPLATE_MAGIC.length] == TEMPLATE_GRID;
  }

  private static boolean sameFace(byte[] a, byte[] b) {
    int difference = 0;
    for (int i = TEMPLATE_MAGIC.length + 1; i < a.length; i++) {
      difference += Math.abs((a[i] & 0xff) - (b[i] & 0xff));
    }
    return difference <= MATCH_THRESHOLD * TEMPLATE_GRID * TEMPLATE_GRID;
  }

  private static List<String> segments(String path) {
    List<String> seg = new ArrayList<>();
    for (String name : path.split("/")) {
      if (!name.isEmpty()) {
        seg.add(name);
      }
    }
    return seg;
  }

  private static String join(List<String> seg) {
    StringBuilder path = new StringBuilder();
    for (String name : seg) {
      path.append('/').append(name);
    }
    return path.length() == 0 ? "/" : path.toString();
  }

  private static File[] children(File dir) {
    File[] files = dir.listFiles();
    if (files == null) {
      return new File[0];
    }
    Arrays.sort(files);
    return files;
  }

  private static boolean deleteTree(File file) {
    for (File child : children(file)) {
      deleteTree(child);
    }
    return file.delete();
  }

  private static byte[] readAll(File file) throws IOException {
    InputStream in = new FileInputStream(file);
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      copy(in, out);
      return out.toByteArray();
    } finally {
      in.close();
    }
  }

  private static void write(File file, byte[] bytes) throws IOException {
    OutputStream out = new FileOutputStream(file);
    try {
      out.write(bytes);
    } finally {
      out.close();
    }
  }

  private static void copy(InputStream in, OutputStream out) throws IOException {
    copy(in, out, new AtomicLong());
  }

  /** Copies in to out, counting the bytes in moved from zero. */
  private static void copy(InputStream in, OutputStream out, AtomicLong moved) throws IOException {
    moved.set(0);
    byte[] buffer = new byte[8192];
    int count;
    while ((count = in.read(buffer)) != -1) {
      out.write(buffer, 0, count);
      moved.addAndGet(count);
    }
  }

  private static GateKeeperResponse reply(int status, String data, String message) {
    return new GateKeeperResponse(status, data, message);
  }
}
