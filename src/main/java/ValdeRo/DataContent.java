package ValdeRo;

import java.util.Vector;

/**
 * The content of a message, read from its encoding as it comes ({@link #consume(byte[], int)})
 * or given in parts ({@link #append(DataChunk)}). {@link #complete} tells whether the whole
 * content has been read; {@link #compressionMode} how it is coded (0 as it is).
 */
abstract class DataContent {

	protected int compressionMode = 0;
	protected boolean complete = false;
	/** The parts given. */
	protected final Vector<DataChunk> chunks = new Vector<DataChunk>();

	/**
	 * Reads content from {@code data} at {@code offset}.
	 *
	 * @return the position after what was read
	 */
	public abstract int consume(byte[] data, int offset) throws AsnException;

	/**
	 * Adds a part to the content (see {@link #rejectAppend(DataChunk)}).
	 */
	public void append(DataChunk value) throws AsnException {
		rejectAppend(value);
	}

	/**
	 * Takes a part; a content that cannot be given in parts refuses it.
	 */
	public void rejectAppend(DataChunk value) throws AsnException {
		chunks.add(value);
	}

	public boolean isComplete() {
		return complete;
	}
}
