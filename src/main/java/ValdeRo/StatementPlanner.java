package ValdeRo;

import java.util.Hashtable;
import java.util.Locale;

/**
 * The plan of a query that the engine answers itself (such as a SELECT on DUAL): the query,
 * the node whose rows it reads, and the tables that the statement found for it. Planning checks
 * that the table the query reads is one of those tables.
 */
public class StatementPlanner
{
	private final QueryText query;
	private final Node source;
	private final Hashtable<String, CachedTable> tables;

	private StatementPlanner(QueryText query, Node source, Hashtable<String, CachedTable> tables)
	{
		this.query = query;
		this.source = source;
		this.tables = tables;
	}

	/**
	 * Plans a query for the statement that runs it.
	 *
	 * @param query the parsed query
	 * @param task the statement, which holds the tables it reads (by name in lower case)
	 * @return the plan
	 * @throws SqlException (42P01) if the query reads a table that the statement does not hold
	 */
	public static StatementPlanner plan(QueryText query, AbstractTask task) throws SqlException
	{
		Hashtable<String, CachedTable> tables = task.tables == null ? new Hashtable<String, CachedTable>() : task.tables;
		TableName table = query.getTable();
		String name = table == null ? null : table.getName();
		if (name != null && !tables.containsKey(name.toLowerCase(Locale.ROOT)))
			throw new SqlException("42P01", "The table " + name + " does not exist.");
		return new StatementPlanner(query, query.getFrom(), tables);
	}

	/** Returns the query planned. */
	public QueryText getQuery()
	{
		return query;
	}

	/** Returns the node whose rows the query reads. */
	public Node getSource()
	{
		return source;
	}

	/** Returns the table of the plan by name (case-insensitive), or null. */
	public CachedTable getTable(String name)
	{
		return name == null ? null : tables.get(name.toLowerCase(Locale.ROOT));
	}

	/** Returns the row limit of the query, or -1 for none. */
	public int getLimit()
	{
		return source == null ? -1 : source.getLimit();
	}
}
