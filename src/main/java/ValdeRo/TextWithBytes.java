/*
 * Decodes a sequence of a string followed by optional octets. bytes stays null when the sequence
 * ends after the string.
 */
package ValdeRo;

class TextWithBytes {
  public String text = "";
  public byte[] bytes = null;

  public void readFrom(ByteReader reader) {
    reader.beginSequence();
    this.text = reader.readString();
    if (reader.hasMore()) {
      this.bytes = reader.readOctets();
    }
    reader.endSequence();
  }
}
