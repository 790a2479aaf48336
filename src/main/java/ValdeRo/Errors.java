package ValdeRo;

/**
 * The errors of the SQL model: a statement that the dialect can not read or write.
 */
final class Errors {

	/** The SQL state of a statement that can not be read or written (syntax error or rule violation). */
	static final String SQLSTATE = "42000";

	private Errors() {
	}

	/**
	 * Creates the error of a statement that can not be read or written.
	 *
	 * @param message the message in English
	 * @return the exception, to throw
	 */
	static SqlException create(String message) {
		return new SqlException(SQLSTATE, Messages.localize(message));
	}

	/**
	 * Creates an error of a part of the engine (a function, a statement ...).
	 *
	 * @param category the part of the engine that raises the error, as "Function"
	 * @param message the message template, with placeholders {0}, {1}, ...
	 * @param args the arguments of the template
	 * @return the exception, to throw
	 */
	static SqlException create(String category, String message, Object[] args) {
		String text = MessageFormatter.message(message, args == null ? new Object[0] : args);
		String state = "Function".equalsIgnoreCase(category) ? ValidationErrors.SQLSTATE : SQLSTATE;
		return new SqlException(state, text);
	}

	/**
	 * Returns the message of an error in the language of the driver.
	 *
	 * @param message the message in English
	 * @return the message to show
	 */
	static String message(String message) {
		return Messages.localize(message);
	}

	/**
	 * Returns the text of an error in the language of the driver (as message).
	 *
	 * @param text the text in English
	 * @return the text to show
	 */
	static String text(String text) {
		return Messages.localize(text);
	}
}
