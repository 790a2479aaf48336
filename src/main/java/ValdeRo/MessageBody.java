/*
 * Decodes a message from a ByteReader. Inside one sequence it reads key info, a session id,
 * metadata and an optional payload, then, if data remains, a list of entries wrapped in tag 160. A
 * trailer is read after the sequence closes.
 */
package ValdeRo;

import java.util.Vector;

class MessageBody {

  public byte[] sessionId = null;
  public ResponseData keyInfo = new ResponseData();
  public MetadataBlock metadata = new MetadataBlock();
  public byte[] payload = ByteConstants.EMPTY;
  public Vector<PayloadState> entries = null;

  public byte[] trailer = ByteConstants.EMPTY;

  public void decode(ByteReader r) {
    r.readTagHeader();

    r.beginSequence();

    r.readTagHeader();
    this.keyInfo.decode(r);

    this.sessionId = r.readBytes();
    this.metadata.decode(r);
    this.payload = r.readOptionalBytes();
    if (r.hasMore()) {
      r.expectTag(160);
      // entries stays null when nothing follows the payload, but it becomes an empty vector if the
      // tag is present with no entries.
      this.entries = new Vector();
      r.beginSequence();
      while(r.hasMore()) {
        PayloadState e = new PayloadState();
        e.readFrom(r);
        this.entries.add(e);
      }
      r.endSequence();
      r.endTag();
    }
    r.endSequence();

    this.trailer = r.readBytes();
  }
}
