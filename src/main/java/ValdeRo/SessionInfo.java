/*
 * Decodes a tagged structure in this order: a version, tag 160 holding the info block, tag 161
 * holding a byte string, an algorithm identifier, and a sequence of attribute entries read until
 * the reader has nothing left.
 */
package ValdeRo;

import java.util.Vector;

class SessionInfo
{
	public int version = 3;
	public QueryMetaHolder info = new QueryMetaHolder();
	public byte[] data = null;
	public AlgorithmIdentifier algorithm = new AlgorithmIdentifier();
	/**
	 * decode appends to this vector without clearing it, so repeated decodes accumulate entries.
	 */
	public Vector<AttributeEntry> attributes = new Vector<AttributeEntry>();

	public void decode(ByteReader reader, int tag)
	{
		reader.beginTagged(tag);
		this.version = reader.readInt();
		reader.beginTagged(160);
		this.info.decode(reader);
		reader.endTagged();
		reader.beginTagged(161);
		this.data = reader.readOctetString();
		reader.endTagged();
		this.algorithm.decode(reader);
		reader.beginSequence();
		while (reader.hasRemaining()) {
			AttributeEntry ae = new AttributeEntry();
			ae.decode(reader);
			this.attributes.add(ae);
		}
		reader.endSequence();
		reader.endTagged();
	}
}
