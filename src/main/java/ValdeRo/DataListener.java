package ValdeRo;

/**
 * Receives data as a component produces it.
 */
public interface DataListener {

	/**
	 * Data came.
	 *
	 * @param buffer the buffer that holds it
	 * @param offset where it starts in the buffer
	 * @param length its length
	 */
	void onData(byte[] buffer, int offset, int length);
}
