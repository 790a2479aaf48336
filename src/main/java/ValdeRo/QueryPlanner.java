package ValdeRo;

import java.util.Map;

/**
 * How the engine splits the queries it pushes for the tables of a statement (slices): the slice
 * plan of each table, by its alias or name, and the run of a query sliced vertically.
 */
public class QueryPlanner
{
	private final Map<String, SliceInfo> slices;

	/**
	 * Creates the planner.
	 *
	 * @param slices the slice plans of the tables, keyed by alias (or name) in lower case
	 */
	public QueryPlanner(Map<String, SliceInfo> slices)
	{
		this.slices = slices;
	}

	/** Returns the slice plan of a table (by its alias, else its name), or null when it is read whole. */
	public Object getSliceInfo(TableName table)
	{
		String alias = table.getAlias();
		SliceInfo info = StringUtils.isEmpty(alias) ? null : slices.get(alias.toLowerCase());
		return info != null || table.getName() == null ? info : slices.get(table.getName().toLowerCase());
	}

	/** Tells whether the table of an alias is read in several slices. */
	public boolean isSliced(String alias)
	{
		SliceInfo info = alias == null ? null : slices.get(alias.toLowerCase());
		return info != null && info.isSliced();
	}

	/**
	 * Runs a sliced query (the command of a SliceQuery over the query pushed for a table) in the
	 * engine, which reads the slices and puts their rows together. With QueryPassthrough the query
	 * is the source's own SQL and cannot be split: null, the caller pushes it whole.
	 */
	public Connection2 executeSlice(DatabaseConnection2 command, int mode, Connector connector, DriverProperties properties) throws Exception
	{
		if (properties.getFlag("QueryPassthrough", false))
			return null;
		return connector.executeLocal(command, mode, true);
	}
}
