/*
 * Wraps a fixed byte array as an encoded writer with the RAW_BYTES command; collecting parts
 * ignores the result and hands over the stored bytes.
 */
package ValdeRo;

import java.util.List;

class BytesPayload extends AbstractEncodedWriter {
  private byte[] payload;

  public BytesPayload(byte[] payload) {
    this.payload = payload;
  }

  @Override
  public Message getCommand() {
    return MessageCodes.RAW_BYTES;
  }

  @Override
  protected int collectParts(List<byte[]> buffer, AbstractResult result)
    throws Exception {
    return collectParts(buffer, payload);
  }
}
