package ValdeRo;

import java.util.Vector;

/**
 * A SET OF (or SEQUENCE OF) attributes, each kept as its encoding.
 */
class AttributeList {

	/** The tag of the list as read. */
	public int tag = 0x31;
	/** The encoded attributes. */
	public Vector<byte[]> items = new Vector<byte[]>();

	/**
	 * Reads the list (a SET or a SEQUENCE).
	 */
	public void decode(ByteReader reader) {
		tag = reader.peekTag();
		if (tag != 0x31 && tag != 0x30) {
			throw new AsnException(ByteReader.DECODE_ERROR, "Expected a SET of attributes, found tag " + tag);
		}
		items.clear();
		reader.enter(tag);
		while (reader.hasMore()) {
			items.add(reader.readEncoded());
		}
		reader.leave();
	}
}
