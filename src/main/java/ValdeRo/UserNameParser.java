package ValdeRo;

/**
 * Reads a MySQL account name from a token stream: {@code user[@host]}, where the user and the
 * host may be quoted with ', " or `. The host is % (any host) when the name gives none.
 */
final class UserNameParser {

	/** The host of an account name that gives none: any host. */
	static final String ANY_HOST = "%";

	private final TokenStream stream;
	private String user;
	private String host = ANY_HOST;

	/**
	 * Creates a parser reading from the given stream.
	 *
	 * @param stream the stream, standing before the account name, or on it when the statement
	 *               already read it (as CREATE USER IF NOT EXISTS does)
	 */
	public UserNameParser(TokenStream stream) {
		this.stream = stream;
	}

	/**
	 * Reads the account name: the user, then an optional {@code @host}.
	 *
	 * @throws Exception if the stream holds no account name there
	 */
	public void parse() throws Exception {
		Token token = stream.current();
		// the last token read is the user name unless it is the keyword before it
		if (token == null || token.matches("USER") || token.matches("EXISTS") || token.isEnd())
			token = stream.next();
		if (token.isEnd() || token.isUnknown() || !isNamePart(token))
			throw stream.error(Messages.format("Unknown token {0} encountered during parsing at position {1}", token.text, stream.position()));
		user = token.text;

		Token next = stream.peek();
		if (next.type == TokenType.Variable && next.text.startsWith("@") && !next.text.startsWith("@@")) {
			// an unquoted host reads as a variable: @host
			stream.next();
			host = next.text.substring(1);
		}
		else if (next.type == TokenType.Operator && "@".equals(next.text)) {
			stream.next();
			Token h = stream.next();
			if (!isNamePart(h))
				throw stream.error(Messages.format("Unknown token {0} encountered during parsing at position {1}", h.text, stream.position()));
			host = h.text;
		}
	}

	/** Tells whether a token can be a user or host name: a name, a string or a number. */
	private static boolean isNamePart(Token token) {
		return token.type == TokenType.Identifier || token.type == TokenType.Str || token.type == TokenType.Number;
	}

	/** Returns the user of the account name. */
	public String getUser() {
		return user;
	}

	/** Returns the host of the account name, % when it gives none. */
	public String getHost() {
		return host;
	}
}
