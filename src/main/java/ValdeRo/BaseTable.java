package ValdeRo;

import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * The base of a driver view (a sys_ table) whose rows a class builds from the data source's
 * metadata (ForeignKeysResult names it SystemViewResult): its name and columns, the argument or
 * filter that the WHERE clause of a query gives for a column, the columns the data source reports
 * for the view beyond those the class defines, and the values of those.
 * <p>
 * A view defines its columns under one of two names (defineColumns, or initialize, which calls
 * defineColumns) and gives its rows under one of two (getRows, fetchRows): each of the two calls
 * the other, so a view overrides one of them.
 */
public abstract class BaseTable
{
	/** A filter a query gives for a column: the value it equals, or the LIKE pattern it matches. */
	public static class Filter
	{
		/** The value of an equality, or null. */
		public String value;

		/** The LIKE pattern, or null. */
		public String pattern;
	}

	protected final String name;
	protected ColumnSpec[] columns;
	private HashMap<String, Integer> defined = new HashMap<String, Integer>();

	/** Makes the view of a name and defines its columns. */
	public BaseTable(String name)
	{
		this.name = name;
		try
		{
			initialize();
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Defines the columns (defineColumns). */
	public void initialize() throws Exception
	{
		defineColumns();
	}

	/** Ends the definition of the columns a subclass set: indexes them by name. */
	public void defineColumns() throws Exception
	{
		defined = indexColumns(columns == null ? new ColumnSpec[0] : columns);
	}

	/** Returns the rows of the view for a query (fetchRows). */
	public List<ResultRow> getRows(Connection3 connection, Node node, ColumnList values) throws Exception
	{
		return fetchRows(connection, node, values);
	}

	/** Returns the rows of the view for a query (getRows). */
	public List<ResultRow> fetchRows(Connection3 connection, Node node, ColumnList values) throws Exception
	{
		return getRows(connection, node, values);
	}

	/** Makes a text column of a size at a position. */
	protected ColumnSpec sizedColumn(int position, String column, int size)
	{
		return new ColumnSpec(position, new ColumnSpec(column, Types.VARCHAR, size));
	}

	/** Makes a text column of a size at a position (sizedColumn). */
	protected ColumnSpec createColumn(int position, String column, int size)
	{
		return sizedColumn(position, column, size);
	}

	/** Makes an integer column at a position. */
	protected ColumnSpec column(int position, String column)
	{
		return new ColumnSpec(position, new ColumnSpec(column, Types.INTEGER, 10));
	}

	/** Returns the value a query's WHERE clause (its AND chain) gives a column with '=', or null. */
	protected String getArgument(Node node, String column, ColumnList values) throws Exception
	{
		return getFilter(node, column, values).value;
	}

	/**
	 * Returns the filter a query's WHERE clause gives a column: the operands of its top-level AND
	 * chain of the form column = value or column LIKE pattern, where the value is a string or a
	 * parameter (its value in the list, by its marker).
	 */
	protected Filter getFilter(Node node, String column, ColumnList values) throws Exception
	{
		Filter filter = new Filter();
		Expression condition = node == null ? null : node.getCondition();
		java.util.List<String> parts = condition == null ? null : ConditionText.split(condition.toSql(), "AND");
		for (int i = 0; parts != null && i < parts.size(); i++)
		{
			List<Token> t = Token.tokenize(parts.get(i));
			if (t.size() < 3 || t.get(0).type != TokenType.Identifier || !t.get(0).text.equalsIgnoreCase(column))
				continue;
			String value = t.get(2).type == TokenType.Str ? t.get(2).text : null;
			if (t.get(2).type == TokenType.Parameter && values != null)
				for (ColumnEntry entry : values)
					if (t.get(2).text.equalsIgnoreCase(entry.getName()) && entry.getValue() != null)
						value = entry.getValue().toString();
			if (t.get(1).is("="))
				filter.value = value;
			else if (t.get(1).matches("LIKE"))
				filter.pattern = value;
		}
		return filter;
	}

	/**
	 * Tells whether an error of the data source must reach the caller rather than give no rows:
	 * a lost or closed connection, or an error no retry can mend.
	 */
	protected boolean shouldRethrow(Connection3 connection, Exception e) throws Exception
	{
		return ErrorFactory.isConnectionLost(e) || (e instanceof CredentialException && ErrorFactory.isFatal((CredentialException) e)) || !connection.isConnected();
	}

	/** Returns the columns the data source reports for the view beyond those the view defines. */
	protected RequestedColumn[] getRequestedColumns(Connection3 connection) throws Exception
	{
		ColumnSpec[] reported = connection.getColumns(null, null, name, null);
		Vector<RequestedColumn> extra = new Vector<RequestedColumn>();
		for (int i = 0; reported != null && i < reported.length; i++)
			if (!defined.containsKey(reported[i].getName().toLowerCase()))
				extra.add(new RequestedColumn(reported[i], columns.length + extra.size()));
		return extra.toArray(new RequestedColumn[0]);
	}

	/** Returns the view's columns followed by the extra columns (null for none). */
	protected ColumnSpec[] selectColumns(ColumnSpec[] viewColumns, RequestedColumn[] extra)
	{
		int n = extra == null ? 0 : extra.length;
		ColumnSpec[] result = java.util.Arrays.copyOf(viewColumns, viewColumns.length + n);
		for (int i = 0; i < n; i++)
			result[viewColumns.length + i] = new ColumnSpec(extra[i].position, extra[i].column);
		return result;
	}

	/** Returns the positions of columns by their names in lower case. */
	protected HashMap<String, Integer> indexColumns(ColumnSpec[] list)
	{
		HashMap<String, Integer> index = new HashMap<String, Integer>();
		for (int i = 0; i < list.length; i++)
			index.put(list[i].getName().toLowerCase(), i);
		return index;
	}

	/** Returns the positions of columns by their names (indexColumns). */
	protected HashMap<String, Integer> buildColumnMap(ColumnSpec[] list)
	{
		return indexColumns(list);
	}

	/** Sets the values of the extra columns from the properties of a foreign key. */
	protected void fillExtraColumns(RequestedColumn[] extra, Vector values, ForeignKeyInfo info)
	{
		for (RequestedColumn c : extra)
			values.set(c.position, info.getProperty(c.column.getName()));
	}
}
