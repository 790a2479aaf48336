package ValdeRo;

/**
 * The x400Address choice of a GeneralName (tag [3]): an ORAddress, kept as the encoded
 * elements of its SEQUENCE.
 */
class RegisteredId {

	/** The encoded elements inside the tag. */
	public byte[] content = ByteConstants.EMPTY_BYTES;

	/**
	 * Reads the address from under the implicit tag {@code tag}.
	 */
	public void decode(ByteReader reader, int tag) {
		reader.enterTag(tag);
		content = reader.toByteArray();
		reader.exitTag();
	}

	/**
	 * Writes the address under the implicit tag {@code tag}.
	 */
	public void encode(AsnBuilder writer, int tag) {
		writer.writeBytes(tag, content);
	}
}
