/*
 * Packet holder; -1 marks unset type and offset, and the constructor fills buffer, not data.
 */
package ValdeRo;

class Packet2 {
  public int type = -1;

  public int offset = -1;

  public ByteBufferStream buffer = new ByteBufferStream();

  public byte[] data = ByteConstants.DEFAULT_BYTES;

  public Packet2() {
  }

  public Packet2(int type, byte[] data) {
    this.type = type;
    buffer.append(data);
  }
}
