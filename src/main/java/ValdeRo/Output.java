package ValdeRo;

/**
 * The writer that {@link AbstractMessage#writeTo(Output)} writes into: an {@link AsnWriter} under
 * the names its callers use.
 */
class Output extends AsnWriter {

	/**
	 * Puts everything written so far inside one element with the given tag.
	 */
	public void wrap(int tag) {
		wrapWithTag(tag);
	}
}
