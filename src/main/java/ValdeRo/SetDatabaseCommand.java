package ValdeRo;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * USE db and SET DATABASE db (or SET CATALOG). A PostgreSQL session stays on the database it
 * connected to: naming that database succeeds and changes nothing; naming another one fails,
 * since the database is chosen by the connection (the Database property).
 */
public class SetDatabaseCommand extends AbstractTask
{
	/** The name after USE, SET DATABASE or SET CATALOG (with = or TO), quoted or not. */
	private static final Pattern TARGET = Pattern.compile(
		"^\\s*(?:USE|SET\\s+(?:DATABASE|CATALOG)(?:\\s*=\\s*|\\s+TO\\s+|\\s+))\\s*(\"(?:[^\"]|\"\")*\"|'(?:[^']|'')*'|[^\\s;]+)\\s*;?\\s*$",
		Pattern.CASE_INSENSITIVE);

	@Override
	public Connection2 execute() throws Exception
	{
		String sql = query == null ? "" : query.getSql();
		Matcher m = TARGET.matcher(sql);
		if (!m.matches())
			throw new SqlException("42601", "The statement names no database: " + sql);
		String target = databaseName(m.group(1));
		String current = properties == null ? null : properties.getDatabase();
		if (current == null || !current.equals(target))
		{
			throw new SqlException("0A000", "A PostgreSQL connection cannot change its database (from "
				+ current + " to " + target + "); connect with Database=" + target + " instead.");
		}
		return new ViewExecutor(properties, null).setRows(new ColumnInfo[0], new ArrayList<Object>()).build();
	}

	/** Reads a database name as PostgreSQL does: quoted as written, else in lower case. */
	private static String databaseName(String name)
	{
		char first = name.charAt(0);
		if (first == '"' || first == '\'')
			return name.substring(1, name.length() - 1).replace(String.valueOf(first) + first, String.valueOf(first));
		return name.toLowerCase(Locale.ROOT);
	}

	@Override
	public void ai_() throws Exception
	{
		super.ai_();
		if (r)
			a(1, "USE");
	}
}
