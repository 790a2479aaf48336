package ValdeRo;

/**
 * Helpers of the statement readers that read a statement made of a keyword and an object name
 * (as USE name).
 */
final class ParserSupport {

	private ParserSupport() {
	}

	/**
	 * Gets a stream ready for a statement to read the name of the object it works on: skips the
	 * word DATABASE, SCHEMA or CATALOG that some dialects write before the name (USE DATABASE
	 * name), and fails when the statement ends before a name.
	 *
	 * @param statement the statement being read
	 * @param stream the stream, standing before the name
	 * @throws Exception if the statement has no name there
	 */
	public static void prepare(ColumnDefault statement, TokenStream stream) throws Exception {
		Token token = stream.peek();
		if (token.matches("DATABASE") || token.matches("SCHEMA") || token.matches("CATALOG")) {
			int mark = stream.mark();
			stream.next();
			if (stream.peek().isEnd())
				stream.reset(mark); // the word is the name itself
		}
		token = stream.peek();
		if (token.isEnd() || token.isUnknown())
			throw stream.error(Messages.format("Unknown token {0} encountered during parsing at position {1}", token.text, stream.position()));
	}
}
