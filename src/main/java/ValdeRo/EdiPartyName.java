package ValdeRo;

import java.util.Vector;

/**
 * An X.500 name (RDNSequence), as a {@link GeneralName} holds it under the tag [4]: a SEQUENCE
 * of relative distinguished names, each a SET of attribute types and values.
 */
class EdiPartyName {

	/** The relative distinguished names, from the root down. */
	public Vector<ValueList> values = new Vector<ValueList>();

	/**
	 * Reads the name (a SEQUENCE of SETs).
	 */
	public void decode(ByteReader reader) {
		values.clear();
		reader.beginSequence();
		while (reader.hasMore()) {
			ValueList rdn = new ValueList();
			rdn.readFrom(reader);
			values.add(rdn);
		}
		reader.endSequence();
	}

	/**
	 * Writes the name (a SEQUENCE of SETs).
	 */
	public void encode(AsnBuilder writer) {
		writer.beginSequence();
		for (int i = 0; i < values.size(); i++) {
			values.get(i).writeTo(writer);
		}
		writer.endSequence();
	}
}
