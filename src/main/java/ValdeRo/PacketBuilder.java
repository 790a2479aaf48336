package ValdeRo;

/**
 * Builds a message of numbered elements: a {@link TaggedRecord} under the names the messages
 * built with it use.
 */
class PacketBuilder extends TaggedRecord {

	/** Sets the tag number, given as an encoded INTEGER (see {@link #setTag}). */
	protected void setHeader(byte[] encodedNumber) {
		setTag(encodedNumber);
	}

	/** Sets the tag class (see {@link #setTagClass}). */
	protected void setKind(int tagClass) {
		setTagClass(tagClass);
	}

	/** Sets an element (see {@link #setField}). */
	protected void addElement(Object value, int index) {
		setField(value, index);
	}

	/** Encodes a number, read as unsigned, as an INTEGER. */
	protected static byte[] longValue(long value) {
		return encodeUnsignedLong(value);
	}

	/** Encodes text as a UTF8String. */
	protected static byte[] textValue(String value) {
		return encodeString(value);
	}

	/** Encodes bytes as an OCTET STRING. */
	protected static byte[] bytesValue(byte[] value) {
		AsnBuilder b = new AsnBuilder();
		b.writeOctetString(value == null ? new byte[0] : value);
		return b.toByteArray();
	}

	/** Encodes text of the IA5 (ASCII) set as an IA5String. */
	protected static byte[] encodedValue(String value) {
		AsnBuilder b = new AsnBuilder();
		b.writeIa5String(value == null ? "" : value);
		return b.toByteArray();
	}
}
