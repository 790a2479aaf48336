/*
 * Message of type 7 whose body is two ints followed by optional payload bytes. encode sets the
 * type and body before delegating to the base encoder. decode reads the ints back from the body
 * the base class decoded, and leaves payload null when no bytes follow.
 */
package ValdeRo;

class ValuePairMessage extends Message {
  private int firstValue = 0;
  private int secondValue = 0;
  private byte[] payload = null;
  public int getFirstValue() { return firstValue; }
  public int getSecondValue() { return secondValue; }
  public byte[] getPayload() { return payload; }

  @Override
  public byte[] encode() {
    BinaryBuffer buf = new BinaryBuffer();
    buf.writeInt(firstValue);
    buf.writeInt(secondValue);
    if(payload!=null) {
      buf.writeBytes(payload);
    }
    setType(7);
    setBody(buf.toByteArray());
    return super.encode();
  }

  @Override
  public void decode(byte[] msg) {
    super.decode(msg);
    BinaryBuffer ds = new BinaryBuffer(this.getBody());
    firstValue = ds.readInt();
    secondValue = ds.readInt();
    if(ds.available() > 0) {
      payload = ds.readBytes();
    }
  }
}
