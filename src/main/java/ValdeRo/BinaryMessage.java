package ValdeRo;

import java.util.Vector;

/**
 * Binary message with a payload, a name and optional fields, read from a
 * {@link ByteReader}.
 */
class BinaryMessage {

  public byte[] payload = ByteConstants.DEFAULT_BYTES;
  public String name = "";
  public Vector<BinaryField> fields = null;

  public void read(ByteReader in) {
    in.beginStruct();
    payload = in.readBytes();
    name = in.readString();
    if (in.readFlag()) {
      fields = new Vector<BinaryField>();
      BinaryField.readList(in, fields);
    }
    in.endStruct();
  }

} // class BinaryMessage.
