package ValdeRo;

/**
 * Makes the errors of statements that do not parse or refer to what they cannot (SQLSTATE
 * 42601, syntax error): the message is a template whose {0}, {1} ... stand for the arguments.
 */
final class ParseErrors {

	/** The SQLSTATE of a syntax error. */
	static final String SYNTAX_ERROR = "42601";

	private ParseErrors() {
	}

	/**
	 * Returns the error of a statement.
	 *
	 * @param template the message, with {0}, {1} ... for the arguments
	 * @param args the arguments
	 */
	public static SqlException error(String template, Object... args) {
		return new SqlException(SYNTAX_ERROR, format(template, args));
	}

	/**
	 * Returns the error of a statement (same as error).
	 *
	 * @param template the message, with {0}, {1} ... for the arguments
	 * @param args the arguments
	 */
	public static SqlException create(String template, Object... args) {
		return error(template, args);
	}

	/**
	 * Puts the arguments in place of {0}, {1} ... (quotes around them are kept as written).
	 */
	static String format(String template, Object... args) {
		if (template == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < template.length()) {
			char c = template.charAt(i);
			int close = c == '{' ? template.indexOf('}', i) : -1;
			if (close > i + 1) {
				String n = template.substring(i + 1, close);
				if (n.matches("\\d+")) {
					int k = Integer.parseInt(n);
					sb.append(args != null && k < args.length ? String.valueOf(args[k]) : "{" + n + "}");
					i = close + 1;
					continue;
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}
}
