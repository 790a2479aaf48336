package ValdeRo;

/**
 * The writer that {@link EncodedElement#encode(EncodingBuffer)} writes into: an {@link AsnWriter}
 * under the names its callers use.
 */
class EncodingBuffer extends AsnWriter {

	/**
	 * Puts everything written so far inside one element with the given tag.
	 */
	public void wrap(int tag) {
		wrapWithTag(tag);
	}
}
