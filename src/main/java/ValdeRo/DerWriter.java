package ValdeRo;

/**
 * The writer that {@link Asn1Element#writeTo(DerWriter)} writes into: an {@link AsnWriter} under
 * the names its callers use.
 */
class DerWriter extends AsnWriter {

	/**
	 * Puts everything written so far inside one element with the given tag.
	 */
	public void wrap(int tag) {
		wrapWithTag(tag);
	}
}
