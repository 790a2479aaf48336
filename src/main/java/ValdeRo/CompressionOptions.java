package ValdeRo;

/**
 * Receives the data that a compression or decompression produces. Implementers write
 * {@link #write(byte[], int, int)}; {@link #onData(byte[], int, int)} hands the data to it.
 */
interface CompressionOptions {

	/**
	 * Takes a block of produced data.
	 */
	void write(byte[] data, int offset, int length);

	/**
	 * Takes a block of produced data (the same as {@link #write(byte[], int, int)}).
	 */
	default void onData(byte[] data, int offset, int length) {
		write(data, offset, length);
	}
}
