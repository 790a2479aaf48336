package ValdeRo;

/**
 * The errors of a statement whose SQL is not valid (SQLSTATE 42000).
 */
final class SyntaxErrors {

	private SyntaxErrors() {
	}

	/**
	 * Returns the error for a message.
	 *
	 * @param message the message
	 */
	static SqlException create(String message) {
		return new SqlException("42000", Messages.localize(message));
	}
}
