package ValdeRo;

import java.util.Locale;

/**
 * Sorts the statements that the engine runs itself rather than as a query: transaction
 * control, session settings and the query of the last identity value.
 */
public final class CommandClassifier
{
	private CommandClassifier()
	{
	}

	/**
	 * Tells whether a command starts or ends a transaction (BEGIN, START TRANSACTION, COMMIT,
	 * END, ROLLBACK, ABORT, SAVEPOINT, RELEASE [SAVEPOINT], PREPARE TRANSACTION...).
	 *
	 * @param cmd the first word (or words) of the statement
	 */
	public static boolean isTransactionCommand(String cmd)
	{
		String w = firstWord(cmd);
		return w.equals("BEGIN") || w.equals("START") || w.equals("COMMIT") || w.equals("END")
			|| w.equals("ROLLBACK") || w.equals("ABORT") || w.equals("SAVEPOINT") || w.equals("RELEASE");
	}

	/**
	 * Tells whether a command sets or resets a setting of the session (SET, RESET, DISCARD).
	 *
	 * @param cmd the first word (or words) of the statement
	 */
	public static boolean isSessionCommand(String cmd)
	{
		String w = firstWord(cmd);
		return w.equals("SET") || w.equals("RESET") || w.equals("DISCARD");
	}

	/**
	 * Tells whether a query asks for the identity given by the last INSERT: SELECT
	 * @@IDENTITY, SCOPE_IDENTITY(), LAST_INSERT_ID() or LASTVAL(), with nothing else.
	 */
	public static boolean isIdentityQuery(QueryText queryText)
	{
		if (queryText == null || queryText.getSql() == null)
			return false;
		String sql = queryText.getSql().trim().replaceAll("\\s+", " ").toUpperCase(Locale.ROOT);
		if (sql.endsWith(";"))
			sql = sql.substring(0, sql.length() - 1).trim();
		if (!sql.startsWith("SELECT "))
			return false;
		String item = sql.substring(7).trim();
		int as = item.indexOf(" AS ");
		if (as > 0)
			item = item.substring(0, as).trim();
		item = item.replace(" ", "");
		return item.equals("@@IDENTITY") || item.equals("SCOPE_IDENTITY()")
			|| item.equals("LAST_INSERT_ID()") || item.equals("LASTVAL()");
	}

	/** Returns the first word of a command in upper case. */
	private static String firstWord(String cmd)
	{
		String c = cmd.trim();
		int end = 0;
		while (end < c.length() && Character.isLetter(c.charAt(end)))
			end++;
		return c.substring(0, end).toUpperCase(Locale.ROOT);
	}
}
