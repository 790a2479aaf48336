package ValdeRo;

import java.util.Vector;

/**
 * A CMS attribute of a {@link PropertyTable}: its type (an OID) and its values, each kept as
 * its encoding.
 * <pre>
 * Attribute ::= SEQUENCE {
 *   attrType   OBJECT IDENTIFIER,
 *   attrValues SET OF AttributeValue }
 * </pre>
 */
class Section {

	/** The attribute's type (OID). */
	public String name = "";
	/** The encoded values. */
	public Vector<byte[]> values = new Vector<byte[]>();

	/**
	 * Reads the attribute (a SEQUENCE).
	 */
	public void readFrom(ByteReader reader) {
		values.clear();
		reader.beginSequence();
		name = reader.readOid();
		reader.beginSet();
		while (reader.hasMore()) {
			values.add(reader.readEncoded());
		}
		reader.endSet();
		reader.endSequence();
	}

	/**
	 * Writes the attribute (a SEQUENCE).
	 */
	public void writeTo(AsnBuilder writer) {
		writer.beginSequence();
		writer.writeOid(name);
		writer.beginSet();
		for (int i = 0; i < values.size(); i++) {
			writer.writeEncoded(values.get(i));
		}
		writer.endSet();
		writer.endSequence();
	}
}
