package ValdeRo;

/**
 * An element under a context-specific tag that is kept as it was encoded, such as the obsolete
 * extended certificate [0] of a CMS certificate set: the tag and the encoding are kept, and the
 * contents can be read again from {@link #content}.
 */
class TaggedValue {

	/** The tag of the element; 0xA0 for [0]. */
	public int tag = 0xA0;
	/** The whole encoding of the element (tag, length and contents). */
	public byte[] encoded = ByteConstants.EMPTY_BYTES;
	/** The contents of the element. */
	public byte[] content = ByteConstants.EMPTY_BYTES;

	/**
	 * Reads the next element, which must have the tag {@code expectedTag}.
	 */
	public void decode(ByteReader reader, int expectedTag) {
		if (reader.peekTag() != expectedTag) {
			throw new AsnException(ByteReader.DECODE_ERROR,
					"Unexpected tag " + reader.peekTag() + ", expected " + expectedTag);
		}
		tag = expectedTag;
		encoded = reader.readEncoded();
		content = new ByteReader(encoded).readBytes();
	}
}
