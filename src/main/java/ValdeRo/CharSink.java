package ValdeRo;

/**
 * Receives the characters a decoder produces ({@link TextDecoder}).
 */
public interface CharSink {

	/**
	 * Receives {@code length} characters of {@code buffer} from {@code offset}.
	 *
	 * @throws Exception if the characters cannot be taken
	 */
	void write(char[] buffer, int offset, int length) throws Exception;
}
