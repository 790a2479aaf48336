package ValdeRo;

/**
 * The ediPartyName choice of a GeneralName (tag [5]).
 * <pre>
 * EDIPartyName ::= SEQUENCE {
 *   nameAssigner [0] DirectoryString OPTIONAL,
 *   partyName    [1] DirectoryString }
 * </pre>
 */
class DirectoryName {

	public String nameAssigner = null;
	public String partyName = "";

	/**
	 * Reads the name from under the implicit tag {@code tag}.
	 */
	public void decode(ByteReader reader, int tag) {
		reader.enterTag(tag);
		if (reader.peekTag() == 0xA0) {
			reader.enterTag(0xA0);
			nameAssigner = reader.readString();
			reader.exitTag();
		}
		reader.enterTag(0xA1);
		partyName = reader.readString();
		reader.exitTag();
		reader.exitTag();
	}

	/**
	 * Writes the name under the implicit tag {@code tag}, its strings as UTF8String.
	 */
	public void encode(AsnBuilder writer, int tag) {
		writer.beginTag(tag);
		if (nameAssigner != null) {
			writer.beginTag(0xA0);
			writer.writeUtf8String(nameAssigner);
			writer.endTag();
		}
		writer.beginTag(0xA1);
		writer.writeUtf8String(partyName);
		writer.endTag();
		writer.endTag();
	}
}
