package ValdeRo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * LOCK TABLES t [AS a] READ|WRITE, ... and UNLOCK TABLES, written as PostgreSQL runs them:
 * LOCK TABLE t, ... IN SHARE MODE when every table is locked for READ, IN ACCESS EXCLUSIVE MODE
 * when one is locked for WRITE (PostgreSQL holds the locks until the transaction ends, so the
 * connection must be in a transaction); UNLOCK TABLES ends the transaction (COMMIT), which
 * releases them.
 */
public class LockTablesCommand extends ServerCommand
{
	private static final Pattern UNLOCK = Pattern.compile("^\\s*UNLOCK\\s+TABLES\\s*;?\\s*$", Pattern.CASE_INSENSITIVE);
	private static final Pattern LOCK = Pattern.compile("^\\s*LOCK\\s+TABLES\\s+(.+?)\\s*;?\\s*$", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/** One table of the list: its name, an optional alias and the kind of lock. */
	private static final Pattern ITEM = Pattern.compile(
		"^\\s*((?:\"(?:[^\"]|\"\")*\"|[^\\s\",])+)(?:\\s+(?:AS\\s+)?[^\\s,]+?)??\\s+(READ(?:\\s+LOCAL)?|(?:LOW_PRIORITY\\s+)?WRITE)\\s*$",
		Pattern.CASE_INSENSITIVE);

	public LockTablesCommand()
	{
		super("LOCK TABLES");
	}

	@Override
	public void setQueryText(QueryText queryText)
	{
		super.setQueryText(queryText == null ? null : QueryText.parse(toPostgres(queryText.getSql())));
	}

	/** Writes LOCK TABLES or UNLOCK TABLES as the PostgreSQL statement that does the same. */
	/** Opens the transaction that holds the locks of LOCK TABLES until UNLOCK TABLES commits it. */
	@Override
	public Connection2 executeQuery() throws Exception
	{
		if (query != null && query.getSql().startsWith("LOCK"))
			getSession().beginTransaction();
		return super.executeQuery();
	}

	static String toPostgres(String sql)
	{
		if (UNLOCK.matcher(sql).matches())
			return "COMMIT";
		Matcher m = LOCK.matcher(sql);
		if (!m.matches())
			throw new SqlException("42601", "LOCK TABLES takes a list of tables, each READ or WRITE: " + sql);
		List<String> names = new ArrayList<String>();
		boolean write = false;
		for (String item : splitList(m.group(1)))
		{
			Matcher im = ITEM.matcher(item);
			if (!im.matches())
				throw new SqlException("42601", "LOCK TABLES takes a table and READ or WRITE, not: " + item.trim());
			names.add(im.group(1));
			write |= im.group(2).toUpperCase().endsWith("WRITE");
		}
		StringBuilder sb = new StringBuilder("LOCK TABLE ");
		for (int i = 0; i < names.size(); i++)
			sb.append(i == 0 ? "" : ", ").append(names.get(i));
		return sb.append(write ? " IN ACCESS EXCLUSIVE MODE" : " IN SHARE MODE").toString();
	}

	/** Splits a list at the commas outside quoted names. */
	private static List<String> splitList(String list)
	{
		List<String> items = new ArrayList<String>();
		boolean quoted = false;
		int from = 0;
		for (int i = 0; i < list.length(); i++)
		{
			char c = list.charAt(i);
			if (c == '"')
				quoted = !quoted;
			else if (c == ',' && !quoted)
			{
				items.add(list.substring(from, i));
				from = i + 1;
			}
		}
		items.add(list.substring(from));
		return items;
	}
}
