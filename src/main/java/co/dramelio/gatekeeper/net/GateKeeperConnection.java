package co.dramelio.gatekeeper.net;

import co.dramelio.api.connection.ConnectionState;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * The link to the card. Each request names a card path and gets the card's numeric reply code, its
 * data and its message back in a GateKeeperResponse.
 */
public interface GateKeeperConnection {

  /**
   * Sends data to path. A 226 reply means the transfer is done and completeCommand(path) gives the
   * final reply.
   */
  GateKeeperResponse store(String path, InputStream data) throws IOException;

  GateKeeperResponse completeCommand(String path) throws IOException;

  GateKeeperResponse retrieve(String path) throws IOException;

  GateKeeperResponse retrieveFile(String path, File local) throws IOException;

  GateKeeperResponse listFiles(String path) throws IOException;

  GateKeeperResponse delete(String path) throws IOException;

  GateKeeperResponse removeDirectory(String path) throws IOException;

  GateKeeperResponse removeFile(String path) throws IOException;

  GateKeeperResponse makeDirectory(String path) throws IOException;

  GateKeeperResponse rename(String from, String to) throws IOException;

  long getFreeSpace();

  /**
   * Bytes that the running (or last) store or retrieveFile has moved so far.
   */
  long getTransferredBytes();

  void disconnect() throws IOException;

  ConnectionState getConnectionState();

  String getPairedAddress();
}
