package ValdeRo;

/**
 * Formats SQL text for the log: one line, runs of white space outside quotes made one space.
 */
public final class QueryFormatter
{
	private QueryFormatter()
	{
	}

	/**
	 * Formats a query for the log.
	 *
	 * @param sql the SQL text, or null
	 * @return the text on one line (an empty string for null)
	 */
	public static String format(String sql)
	{
		if (sql == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(sql.length());
		char quote = 0;
		boolean space = false;
		for (int i = 0; i < sql.length(); i++) {
			char c = sql.charAt(i);
			if (quote != 0) {
				sb.append(c);
				if (c == quote) {
					quote = 0;
				}
			} else if (Character.isWhitespace(c)) {
				space = sb.length() > 0;
			} else {
				if (space) {
					sb.append(' ');
					space = false;
				}
				if (c == '\'' || c == '"' || c == '`') {
					quote = c;
				}
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
