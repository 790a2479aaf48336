package ValdeRo;

import java.util.List;

/**
 * A metadata (system) table as the metadata connections read it: its columns and the rows of a
 * query on it, read from the server's catalogs through the connection's statements (the driver
 * runs a sys_ table as {@link SystemTableQuery}).
 */
public class CacheEntry
{
	public final String name;
	private ColumnSpec[] columns;

	public CacheEntry(String name)
	{
		this.name = name;
	}

	/** Returns the other names of the table: the one qualified with the system schema. */
	public String[] getAliases()
	{
		return new String[] { SystemTables.SCHEMA + "." + name };
	}

	/** Returns the columns of the table (read once, from a query that gives no rows). */
	public synchronized ColumnSpec[] load(MetadataConnection connection) throws Exception
	{
		if (columns == null)
		{
			Connection2 result = run(connection, "SELECT * FROM " + name + " WHERE 1 = 0", new ColumnList());
			try
			{
				columns = result.getColumns();
			}
			finally
			{
				result.close();
			}
		}
		return columns;
	}

	/**
	 * Runs a query on the table and returns its rows (each an Object[] of the columns'
	 * values) with the columns of its result.
	 *
	 * @param connection the metadata connection
	 * @param query the query (a SELECT of this table)
	 * @param parameters the values of its parameters
	 */
	public List<Object[]> query(MetadataConnection connection, Node query, ColumnList parameters) throws Exception
	{
		Connection2 result = run(connection, query.toSql(), parameters == null ? new ColumnList() : parameters);
		try
		{
			MetadataRows rows = new MetadataRows(result.getColumns());
			while (result.next())
			{
				Object[] row = new Object[result.getColumnCount()];
				for (int i = 0; i < row.length; i++)
					row[i] = result.getValue(i);
				rows.add(row);
			}
			return rows;
		}
		finally
		{
			result.close();
		}
	}

	private static Connection2 run(MetadataConnection connection, String sql, ColumnList parameters) throws Exception
	{
		ConnectionProperties props = (ConnectionProperties) connection.getConnection();
		AbstractTask task = props.getStatementFactory().createStatement(props, 1, sql);
		return task.execute(parameters);
	}
}
