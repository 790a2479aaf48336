package ValdeRo;

/**
 * The writer that {@link AsnElement#encode(AsnBuffer)} writes into: an {@link AsnWriter} under
 * the names its callers use.
 */
class AsnBuffer extends AsnWriter {

	/**
	 * Puts everything written so far inside one element with the given tag.
	 */
	public void wrapTag(int tag) {
		wrapWithTag(tag);
	}

	/**
	 * Writes data that is already encoded, as it is.
	 */
	public void append(byte[] encoded) {
		write(encoded);
	}
}
