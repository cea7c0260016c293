package co.dramelio.gatekeeper.net;

/**
 * One reply of the card: its numeric code, its data (never null) and its message (may be null).
 */
public class GateKeeperResponse {
  private final int status;
  private final String data;
  private final String message;

  public GateKeeperResponse(int status, String data, String message) {
    this.status = status;
    this.data = data == null ? "" : data;
    this.message = message;
  }

  public int getStatus() {
    return status;
  }

  public String getData() {
    return data;
  }

  public String getMessage() {
    return message;
  }
}
