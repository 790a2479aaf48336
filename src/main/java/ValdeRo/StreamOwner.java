package ValdeRo;

/**
 * The component a writer works for: where the writer reports its data as progress instead of
 * writing it to a stream.
 */
public interface StreamOwner {

	/**
	 * Receives data the writer produced.
	 *
	 * @param data the buffer
	 * @param length the number of bytes from its start
	 */
	void onProgress(byte[] data, int length);
}
