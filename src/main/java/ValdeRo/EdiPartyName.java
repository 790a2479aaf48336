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

	/**
	 * The name's DER encoding.
	 */
	public byte[] encode() {
		AsnBuilder b = new AsnBuilder();
		encode(b);
		return b.toByteArray();
	}

	/**
	 * The name as RFC 4514 writes it: the RDNs from the last to the first, separated by commas,
	 * each attribute as its short name (or OID) = value.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int i = values.size() - 1; i >= 0; i--) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			Vector<AttributeTypeAndValue> entries = values.get(i).entries;
			for (int j = 0; j < entries.size(); j++) {
				if (j > 0) {
					sb.append(" + ");
				}
				sb.append(OidNames.nameOf(entries.get(j).type)).append('=').append(entries.get(j).value);
			}
		}
		return sb.toString();
	}
}
