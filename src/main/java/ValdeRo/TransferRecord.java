package ValdeRo;

import java.util.Vector;

/**
 * What an AS2 transfer carried: its headers ({@link TaggedEntry} name/value pairs) and its data.
 */
class TransferRecord {

  private final Vector headers = new Vector();
  private final ByteAccumulator data = new ByteAccumulator();

  public void addHeaders(Vector more) {
    headers.addAll(more);
  }

  public Vector getHeaders() {
    return headers;
  }

  public void appendData(byte[] bytes) {
    data.append(bytes);
  }

  public byte[] getData() {
    return data.result();
  }
}
