package ValdeRo;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * CREATE LOCAL VIEW v AS query and DROP LOCAL VIEW v: a view of the connection only, which
 * PostgreSQL makes as a temporary view (CREATE TEMP VIEW, dropped with the session).
 * Where the connection has a Location folder, the view is also stored in the folder's
 * LocalViews.json through the connection's LocalViewManager, which refuses to create a view
 * stored already and to drop one not stored.
 */
public class LocalViewCommand extends ServerCommand
{
	private static final Pattern CREATE = Pattern.compile("^\\s*CREATE\\s+(?:OR\\s+REPLACE\\s+)?LOCAL\\s+VIEW\\s+(.*)$",
		Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern DROP = Pattern.compile("^\\s*DROP\\s+LOCAL\\s+VIEW\\s+(.*)$",
		Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	private static final Pattern VIEW = Pattern.compile("^(\"[^\"]+\"|\\S+)\\s+AS\\s+(.*)$",
		Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/** The statement as the user wrote it. */
	private String localSql;

	public LocalViewCommand()
	{
		super("LOCAL VIEW");
	}

	@Override
	public void setQueryText(QueryText queryText)
	{
		localSql = queryText == null ? null : queryText.getSql();
		super.setQueryText(queryText == null ? null : QueryText.parse(toTempView(queryText.getSql())));
	}

	/** Returns the file of a connection's local views (LocalViews.json in its Location folder), or null. */
	static String viewsFile(ConnectionProperties settings)
	{
		String location = settings.getProperty("Location");
		return StringUtils.hasText(location) ? new File(location, "LocalViews.json").getPath() : null;
	}

	/** Stores the change in the connection's local views (where it has a file), then runs the statement. */
	@Override
	public Connection2 executeQuery() throws Exception
	{
		LocalViewManager views = LocalViewManager.getOrCreate(properties, viewsFile(properties));
		if (!views.isEmptyName())
			return super.executeQuery();
		Matcher m = DROP.matcher(localSql);
		boolean drop = m.matches();
		if (!drop)
		{
			m = CREATE.matcher(localSql);
			m.matches();
		}
		String name = m.group(1).trim();
		Node query = null;
		int type = 2;
		if (!drop)
		{
			Matcher v = VIEW.matcher(name);
			if (!v.matches())
				throw new SqlException("42601", "CREATE LOCAL VIEW needs a name and AS query: " + localSql);
			name = v.group(1);
			query = (Node) QueryText.parse(v.group(2)).getStatement();
			boolean replace = localSql.trim().substring(6).trim().regionMatches(true, 0, "OR", 0, 2);
			type = replace && views.getDefinition(name) != null ? 1 : 0;
		}
		views.applyChange(type, name, query);
		try
		{
			return super.executeQuery();
		}
		catch (Exception e)
		{
			if (type == 0)
				views.applyChange(2, name, null);
			throw e;
		}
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
