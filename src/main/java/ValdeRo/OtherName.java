package ValdeRo;

/**
 * The otherName choice of a GeneralName: a type OID and a value of that type.
 * <pre>
 * OtherName ::= SEQUENCE {
 *   type-id OBJECT IDENTIFIER,
 *   value   [0] EXPLICIT ANY DEFINED BY type-id }
 * </pre>
 */
class OtherName {

	public String typeId = "";
	/** The value, as encoded. */
	public byte[] value = ByteConstants.EMPTY_BYTES;

	/**
	 * Reads the name from under the implicit tag {@code tag}.
	 */
	public void decode(ByteReader reader, int tag) {
		reader.enterTag(tag);
		typeId = reader.readOid();
		reader.enterTag(0xA0);
		value = reader.readEncoded();
		reader.exitTag();
		reader.exitTag();
	}

	/**
	 * Writes the name under the implicit tag {@code tag}.
	 */
	public void encode(AsnBuilder writer, int tag) {
		writer.beginTag(tag);
		writer.writeOid(typeId);
		writer.beginTag(0xA0);
		writer.writeEncoded(value);
		writer.endTag();
		writer.endTag();
	}
}
