/*
 * Stand-in for the face template of the card maker's SDK (made by the native face engine, which is
 * not on this machine). It is made by the stand-in Settings from a camera frame.
 */
package co.dramelio.sdk.core;

import co.dramelio.gatekeeper.biometrics.TemplateStatus;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class Template {
  private final TemplateStatus status;
  private final byte[] data;

  Template(TemplateStatus status, byte[] data) {
    this.status = status;
    this.data = data;
  }

  public TemplateStatus getStatus() {
    return status;
  }

  /**
   * The template bytes as they are sent to the card.
   */
  public InputStream getInputStream() {
    return new ByteArrayInputStream(data);
  }
}
