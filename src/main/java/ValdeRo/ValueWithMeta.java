/*
 * Decodes a sequence holding a string, an algorithm identifier and optional encoded values. values
 * stays null when nothing follows. Otherwise it collects every element inside a constructed [0]
 * tag, or a single element when the next tag is not constructed.
 */
package ValdeRo;

class ValueWithMeta
{
  public String text = "";

  public AlgorithmIdentifier meta = new AlgorithmIdentifier();

  public ByteBuffer2 values = null;

  public boolean nullable = true;

  public void readFrom(ByteReader reader) {
    reader.beginSequence();
    this.text = reader.readString();
    this.meta.decode(reader);
    if (reader.hasMore()) {
      this.values = new ByteBuffer2();
      // constructed element: read every value inside the [0] tag
      if ((reader.peekTag() & 0x20) == 32) {
        reader.beginTagged(160);
        while (reader.hasMore()) {
          this.values.add(reader.readEncoded());
        }
        reader.endTagged();
      }
      else
      {
        this.values.add(reader.readEncoded());
      }
    }
    reader.endSequence();
  }
}
