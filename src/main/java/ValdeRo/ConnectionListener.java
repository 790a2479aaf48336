package ValdeRo;

interface ConnectionListener {

	void onStart(ByteBufferStream connection);

	void onEnd(ByteBufferStream connection);

	/**
	 * Appends the next data of the stream to {@code connection}; adds nothing once the data ends.
	 */
	void fill(ByteBufferStream connection);
}
