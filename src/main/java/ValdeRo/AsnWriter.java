package ValdeRo;

/**
 * Writes ASN.1 DER encoded data, as {@link AsnBuilder} does, with the operations of the
 * incremental elements ({@link AsnElement}): elements written as they are, primitive elements
 * under a given tag, and {@link #wrapWithTag(int)}, which puts everything written so far inside
 * one element.
 */
class AsnWriter {

	private AsnBuilder builder = new AsnBuilder();

	public AsnWriter() {
	}

	/** Begins a SEQUENCE. */
	public void beginSequence() {
		builder.beginSequence();
	}

	/** Closes the SEQUENCE begun last. */
	public void endSequence() {
		builder.endSequence();
	}

	/** Begins an explicit context-specific tag [n] (tag byte 0xA0 | n). */
	public void beginContext(int n) {
		builder.beginElement(0xA0 | (n & 0x1F));
	}

	/** Closes the tag begun by {@link #beginContext(int)}. */
	public void endContext() {
		builder.endElement();
	}

	/** Writes an INTEGER. */
	public void writeInteger(int value) {
		builder.writeInteger(value);
	}

	/** Writes a UTF8String. */
	public void writeString(String value) {
		builder.writeUtf8String(value == null ? "" : value);
	}

	/**
	 * Writes a primitive element with the given tag (4 for an OCTET STRING, 0x81 for [1]...)
	 * and contents.
	 */
	public void writeBytes(byte[] data, int tag) {
		builder.writeBytes(tag, data == null ? ByteConstants.EMPTY_BYTES : data);
	}

	/**
	 * Writes an element with the given tag whose contents are already encoded.
	 */
	public void writeRaw(byte[] content, int tag) {
		writeBytes(content, tag);
	}

	/**
	 * Writes data that is already encoded (whole elements), as it is.
	 */
	public void writeRaw(byte[] encoded) {
		builder.writeEncoded(encoded);
	}

	/**
	 * Writes data that is already encoded (whole elements), as it is.
	 */
	public void write(byte[] encoded) {
		writeRaw(encoded);
	}

	/**
	 * Puts everything written so far inside one element with the given tag: the writer then
	 * holds that element only. Every element begun must be closed.
	 */
	public void wrapWithTag(int tag) {
		byte[] content = builder.toByteArray();
		builder = new AsnBuilder();
		builder.writeBytes(tag, content);
	}

	/**
	 * Returns the encoded data; every element begun must be closed.
	 */
	public byte[] toByteArray() {
		return builder.toByteArray();
	}
}
