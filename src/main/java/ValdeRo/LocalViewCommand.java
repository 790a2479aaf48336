package ValdeRo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * CREATE LOCAL VIEW v AS query and DROP LOCAL VIEW v: a view of the connection only, which
 * PostgreSQL makes as a temporary view (CREATE TEMP VIEW, dropped with the session).
 */
public class LocalViewCommand extends ServerCommand
{
	private static final Pattern CREATE = Pattern.compile("^\\s*CREATE\\s+(?:OR\\s+REPLACE\\s+)?LOCAL\\s+VIEW\\s+(.*)$",
		Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern DROP = Pattern.compile("^\\s*DROP\\s+LOCAL\\s+VIEW\\s+(.*)$",
		Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	public LocalViewCommand()
	{
		super("LOCAL VIEW");
	}

	@Override
	public void setQueryText(QueryText queryText)
	{
		super.setQueryText(queryText == null ? null : QueryText.parse(toTempView(queryText.getSql())));
	}

	/** Writes CREATE [OR REPLACE] LOCAL VIEW as CREATE [OR REPLACE] TEMP VIEW, DROP LOCAL VIEW as DROP VIEW. */
	static String toTempView(String sql)
	{
		Matcher m = CREATE.matcher(sql);
		if (m.matches())
		{
			boolean replace = sql.trim().substring(6).trim().regionMatches(true, 0, "OR", 0, 2);
			return (replace ? "CREATE OR REPLACE TEMP VIEW " : "CREATE TEMP VIEW ") + m.group(1);
		}
		m = DROP.matcher(sql);
		if (m.matches())
			return "DROP VIEW " + m.group(1);
		throw new SqlException("42601", "The statement is neither CREATE LOCAL VIEW nor DROP LOCAL VIEW: " + sql);
	}
}
