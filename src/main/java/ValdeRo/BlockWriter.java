package ValdeRo;

/**
 * Writes one block of data to its destination: a writer is made for the data to send and
 * {@link #writeBlock()} sends it. A writer may belong to a cipher buffer (whose input it
 * transforms into its output) or to a client session (whose output it writes to).
 */
abstract class BlockWriter implements CommandResult {

	/** The cipher buffer the writer works on, or null. */
	protected final CipherBuffer buffer;

	/** The session the writer writes to, or null. */
	protected final ClientSession session;

	/**
	 * Creates a writer for its owner: a {@link CipherBuffer}, a {@link ClientSession}, or null
	 * for a writer that has its own destination.
	 */
	protected BlockWriter(Object owner) {
		this.buffer = owner instanceof CipherBuffer ? (CipherBuffer) owner : null;
		this.session = owner instanceof ClientSession ? (ClientSession) owner : null;
	}

	/**
	 * Writes the block to the destination.
	 */
	public abstract void writeBlock() throws RuntimeException;

	/**
	 * Returns the length of the data to write, or -1 where it is only known once written.
	 */
	public abstract long unknownLength();
}
