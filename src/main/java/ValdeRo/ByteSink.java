package ValdeRo;

/**
 * Receives bytes: written data, the output of an encoder, or the buffers of a stream filter.
 * Implementations receive the data in {@link #onWrite(byte[], int, int)}.
 */
interface ByteSink {

	/**
	 * Receives {@code length} bytes of {@code data} from {@code offset}.
	 */
	void onWrite(byte[] data, int offset, int length);

	/**
	 * Writes {@code length} bytes of {@code data} from {@code offset} to the sink.
	 */
	default void write(byte[] data, int offset, int length) {
		onWrite(data, offset, length);
	}

	/**
	 * Writes all the bytes of {@code data} to the sink (for a filter: its properties).
	 */
	default void write(byte[] data) {
		write(data, 0, data.length);
	}

	/**
	 * Passes the first {@code length} bytes of {@code data} through the sink and returns how many
	 * of them it processed; a filter may keep the rest (for the next call) unless {@code last}.
	 * A plain sink takes them all.
	 */
	default int writeBytes(byte[] data, int length, boolean last) {
		write(data, 0, length);
		return length;
	}

	/**
	 * Resets the sink (for a filter: its state) and passes on what it holds; a plain sink holds nothing.
	 */
	default void flush() {
	}
}
