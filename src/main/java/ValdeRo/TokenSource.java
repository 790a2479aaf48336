package ValdeRo;

/**
 * What a parser reads tokens from: it looks at the next token (peek), reads it (next), and asks
 * whether any is left before the end of the text.
 */
public interface TokenSource
{
	/** Tells whether a token other than the end of the text remains. */
	boolean hasNext();

	/**
	 * Reads the next token; at the end of the text, the End token (again and again).
	 *
	 * @throws Exception if the text can not be read
	 */
	Token next() throws Exception;

	/**
	 * Returns the next token without reading it.
	 *
	 * @throws Exception if the text can not be read
	 */
	Token peek() throws Exception;
}
