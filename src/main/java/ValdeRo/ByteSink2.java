package ValdeRo;

/**
 * Receives the bytes of a connection: the data of a channel, or the traffic passed to a logger.
 */
interface ByteSink2 {

	/**
	 * Receives {@code length} bytes of {@code data} from {@code offset}.
	 *
	 * @throws Exception if the receiver fails to take the data.
	 */
	void write(byte[] data, int offset, int length) throws Exception;

	/**
	 * Passes bytes to {@link #write(byte[], int, int)} and reports whether they were taken.
	 */
	default boolean tryWrite(byte[] data, int offset, int length) throws Exception {
		write(data, offset, length);
		return true;
	}
}
