package ValdeRo;

/**
 * The writer of the SET OF elements (see {@link DerWriter}), under its callers' names:
 * {@link #a(byte[])} writes encoded elements, {@link #e(int)} wraps what was written in a tag,
 * {@link #C()} returns the encoding.
 */
class AsnOutputBuffer extends DerWriter {

	/** Writes encoded elements as they are. */
	public void a(byte[] encoded) {
		write(encoded);
	}

	/** Puts everything written so far inside one element with the tag {@code tag}. */
	public void e(int tag) {
		wrap(tag);
	}

	/** The encoding. */
	public byte[] C() {
		return toByteArray();
	}
}
