package ValdeRo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The result of a query of a metadata table: the rows the query gave, with its columns (those
 * the rows came with, or, for a query that asks for the columns only, those of the table the
 * query reads, from the tables the connection set).
 */
public class MetadataCursor implements Connection2
{
	private final ConnectionProperties properties;
	private final Node query;
	private final List<?> rows;
	private Hashtable<String, CachedTable> tables = new Hashtable<String, CachedTable>();
	private Connection2 result;

	/**
	 * Creates the result.
	 *
	 * @param properties the settings of the connection
	 * @param query the query
	 * @param rows its rows (a {@link MetadataRows} carries its columns)
	 */
	public MetadataCursor(ConnectionProperties properties, Node query, List<?> rows)
	{
		this.properties = properties;
		this.query = query;
		this.rows = rows;
	}

	/** Sets the tables the query reads, by name in lower case. */
	public void setTables(Hashtable<String, CachedTable> tables)
	{
		this.tables = tables;
	}

	private Connection2 result()
	{
		if (result == null)
		{
			ColumnInfo[] columns = rows instanceof MetadataRows ? ((MetadataRows) rows).getColumns() : null;
			if (columns == null)
			{
				String name = query.getName();
				CachedTable table = name == null ? null : tables.get(name.toLowerCase());
				ColumnSpec[] specs = table == null ? new ColumnSpec[0] : table.getColumns();
				columns = new ColumnInfo[specs.length];
				for (int i = 0; i < specs.length; i++)
					columns[i] = specs[i] instanceof ColumnInfo ? (ColumnInfo) specs[i] : new ColumnInfo(specs[i]);
			}
			result = new ViewExecutor.RowsResult(columns, new ArrayList<Object>(rows), -1);
		}
		return result;
	}

	@Override
	public boolean next() throws Exception
	{
		return result().next();
	}

	@Override
	public void close() throws Exception
	{
		result().close();
	}

	@Override
	public Object getValueAt(int column, int sqlType) throws Exception
	{
		return result().getValueAt(column, sqlType);
	}

	@Override
	public int getColumnCount()
	{
		return result().getColumnCount();
	}

	@Override
	public int getRowCount() throws Exception
	{
		return rows.size();
	}

	@Override
	public ColumnInfo[] getColumns() throws Exception
	{
		return result().getColumns();
	}
}
