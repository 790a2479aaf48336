/*
 * Decodes a header inside the parent tag from a ByteReader, reading a version int, session info,
 * metadata and a tagged byte payload in that order.
 */
package ValdeRo;

class HeaderBlock {
  public int version = 4;
  public SessionInfoBlock sessionInfo = new SessionInfoBlock();
  public MetadataBlock metadata = new MetadataBlock();
  public byte[] payload = ByteConstants.EMPTY;

  public void decode(ByteReader r, int parent) {
    r.expectTag(parent);
    this.version = r.readInt();
    this.sessionInfo.decode(r);
    this.metadata.decode(r);
    this.payload = r.readTaggedBytes();
    r.endTag();
  }
}
