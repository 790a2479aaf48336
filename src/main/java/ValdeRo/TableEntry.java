package ValdeRo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What a script's information block (its rsb:info element) says of the table the script stands
 * for: the attributes (each as info:NAME in {@link #info}) and the methods the table supports
 * (GET reads, POST inserts, MERGE updates, DELETE deletes).
 */
public class TableEntry
{
	public static final int GET = 1, POST = 2, MERGE = 4, DELETE = 8;

	private static final Pattern INFO = Pattern.compile("<rsb:info\\b([^>]*)>");
	private static final Pattern ATTRIBUTE = Pattern.compile("([\\w:.-]+)\\s*=\\s*\"([^\"]*)\"");

	/** The attributes of the information block, each named info:NAME. */
	public final ResultRow info = new ResultRow();
	/** The methods the table supports, as the block lists them (comma-separated), or null. */
	public final String methods;

	public TableEntry(String script)
	{
		Matcher m = INFO.matcher(script);
		if (m.find())
		{
			Matcher a = ATTRIBUTE.matcher(m.group(1));
			while (a.find())
				info.setValue("info:" + a.group(1), a.group(2));
		}
		methods = info.getValue("info:methods");
	}

	/** Returns the entry that details the table: its information block, this entry. */
	public TableEntry getDetail()
	{
		return this;
	}

	/** Returns the methods of a list (GET, POST, MERGE, DELETE, in any case) as bits; no list means GET. */
	public static int methodsOf(String methods)
	{
		if (StringUtils.isEmpty(methods))
			return GET;
		int bits = 0;
		for (String m : methods.toUpperCase().split("[,\\s]+"))
			bits |= m.equals("GET") ? GET : m.equals("POST") ? POST : m.equals("MERGE") ? MERGE : m.equals("DELETE") ? DELETE : 0;
		return bits;
	}

	/**
	 * Refuses a statement that the table's methods do not allow: an INSERT needs POST, an UPDATE
	 * MERGE, a DELETE DELETE, an UPSERT POST and MERGE.
	 */
	public static void check(SqlQuery query, int methods) throws SqlException
	{
		QueryType type = query.getType();
		int needed = type == QueryType.INSERT ? POST : type == QueryType.UPDATE ? MERGE : type == QueryType.DELETE ? DELETE
				: type == QueryType.UPSERT ? POST | MERGE : 0;
		if ((methods & needed) != needed)
			throw new SqlException("0A000", "The query cannot be executed: [" + type + "] is not supported by the table.");
	}
}
