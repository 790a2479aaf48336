package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * A result that computes the projection of a SELECT over the rows of another result: each
 * output column is a column of the source (by name, or all of them for * or an empty list) or
 * a literal value. It returns at most as many rows as the row limit of the SELECT.
 */
public class ProjectionCursor implements Connection2
{
	private final ConnectionProperties context;
	private final Node select;
	private final Connection2 source;
	private ColumnMapping mapping;
	private QueryOptions options;
	private boolean cacheable = true;
	private boolean opened;
	private boolean closed;
	private int rows;

	/** The columns of the result, and for each the index of its source column or -1. */
	private ColumnInfo[] columns = new ColumnInfo[0];
	private int[] sourceIndexes = new int[0];
	private Object[] literals = new Object[0];

	/**
	 * Creates the projection.
	 *
	 * @param context the connection
	 * @param select the SELECT whose projection is computed
	 * @param source the rows it reads
	 */
	public ProjectionCursor(ConnectionProperties context, Node select, Connection2 source)
	{
		this.context = context;
		this.select = select;
		this.source = source;
	}

	/** Sets the columns of the source by name. */
	public void setColumnMapping(ColumnMapping mapping)
	{
		this.mapping = mapping;
	}

	/** Sets the options of the query. */
	public void setOptions(QueryOptions options)
	{
		this.options = options;
	}

	/** Returns the options of the query, or null. */
	public QueryOptions getOptions()
	{
		return options;
	}

	/** Sets whether the result may be cached. */
	public void setCacheable(boolean cacheable)
	{
		this.cacheable = cacheable;
	}

	/** Tells whether the result may be cached. */
	public boolean isCacheable()
	{
		return cacheable;
	}

	/** Returns the connection of the result. */
	public ConnectionProperties getContext()
	{
		return context;
	}

	/**
	 * Works out the columns of the result from the projection of the SELECT.
	 *
	 * @throws SqlException (42703) for a column the source does not have, (0A000) for an
	 *         expression that is neither a column nor a literal
	 */
	public void open() throws Exception
	{
		if (mapping == null)
			mapping = new ColumnMapping(source.getColumnInfo());
		ColumnInfo[] sourceColumns = mapping.getColumns();
		List<ColumnInfo> outColumns = new ArrayList<ColumnInfo>();
		List<Integer> indexes = new ArrayList<Integer>();
		List<Object> values = new ArrayList<Object>();
		ColumnDefinitions<Node> items = select == null ? null : select.getColumns();
		if (items == null || items.isEmpty())
		{
			for (int i = 0; i < sourceColumns.length; i++)
				addSource(sourceColumns, i, null, outColumns, indexes, values);
		}
		for (int n = 0; items != null && n < items.size(); n++)
		{
			Node item = items.get(n);
			Expression value = item.getValue();
			String label = item.hasAlias() ? item.getAlias() : null;
			LiteralValue literal = value != null ? value.getLiteral() : item.getLiteral();
			if (literal != null)
			{
				String name = label != null ? label : literal.getText();
				int type = literal.getDataType() == null ? java.sql.Types.VARCHAR : literal.getDataType().getSqlType();
				outColumns.add(new ColumnInfo(outColumns.size() + 1, null, null, null, name, name, null, type,
						0, 0, 0, true, true, false, true, true, false, false, null, null, null));
				indexes.add(-1);
				values.add(literal.getObject());
				continue;
			}
			String name = value instanceof Node ? ((Node) value).getName() : value == null ? item.getName() : null;
			if (name == null)
			{
				// an item kept as text: a literal or a column name, and its alias
				String[] parts = splitItem(value == null ? item.getText() : value.getText());
				if (parts == null)
					throw new SqlException("0A000", "The expression " + (value == null ? item.toSql() : value.toSql())
							+ " can not be computed without a table.");
				label = parts[2] != null ? parts[2] : label;
				if (parts[0] != null)
				{
					Object constant = literalOf(parts[0]);
					String text = label != null ? label : parts[0];
					int type = constant instanceof Number ? java.sql.Types.NUMERIC
							: constant instanceof Boolean ? java.sql.Types.BOOLEAN : java.sql.Types.VARCHAR;
					outColumns.add(new ColumnInfo(outColumns.size() + 1, null, null, null, text, text, null, type,
							0, 0, 0, true, true, false, true, true, false, false, null, null, null));
					indexes.add(-1);
					values.add(constant);
					continue;
				}
				name = parts[1];
			}
			if ("*".equals(name) || name.endsWith(".*"))
			{
				for (int i = 0; i < sourceColumns.length; i++)
					addSource(sourceColumns, i, null, outColumns, indexes, values);
				continue;
			}
			int index = mapping.indexOf(name);
			if (index < 0 && item.getFullName() != null)
				index = mapping.indexOf(item.getFullName());
			if (index < 0)
				throw new SqlException("42703", "The column " + name + " does not exist.");
			addSource(sourceColumns, index, label, outColumns, indexes, values);
		}
		columns = outColumns.toArray(new ColumnInfo[outColumns.size()]);
		sourceIndexes = new int[indexes.size()];
		for (int i = 0; i < sourceIndexes.length; i++)
			sourceIndexes[i] = indexes.get(i);
		literals = values.toArray();
		opened = true;
	}

	/**
	 * Splits the text of a projection item into its literal (as written), or else its column
	 * name (unquoted, "*" or ending in ".*"), and its alias (or null): {literal, name, alias}.
	 * Returns null when the item is neither a single literal nor a single name.
	 */
	static String[] splitItem(String text)
	{
		if (text == null)
			return null;
		List<String> tokens = new ArrayList<String>();
		int i = 0;
		int n = text.length();
		while (i < n)
		{
			char c = text.charAt(i);
			if (Character.isWhitespace(c))
			{
				i++;
				continue;
			}
			int start = i;
			if (c == '\'' || c == '"')
			{
				i++;
				while (i < n && (text.charAt(i) != c || i + 1 < n && text.charAt(i + 1) == c && ++i > 0))
					i++;
				if (i >= n)
					return null;
				i++;
				// a quoted name may be followed by .name parts
				while (c == '"' && i < n && text.charAt(i) == '.' && ++i > 0)
					while (i < n && !Character.isWhitespace(text.charAt(i)))
						i++;
			}
			else
			{
				while (i < n && !Character.isWhitespace(text.charAt(i)))
					i++;
			}
			tokens.add(text.substring(start, i));
		}
		String alias = null;
		if (tokens.size() == 3 && tokens.get(1).equalsIgnoreCase("AS"))
		{
			alias = tokens.remove(2);
			tokens.remove(1);
		}
		else if (tokens.size() == 2)
			alias = tokens.remove(1);
		if (tokens.size() != 1)
			return null;
		if (alias != null)
			alias = unquote(alias);
		String item = tokens.get(0);
		if (item.startsWith("'") || item.equalsIgnoreCase("NULL") || item.equalsIgnoreCase("TRUE")
				|| item.equalsIgnoreCase("FALSE") || item.matches("[-+]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][-+]?\\d+)?"))
			return new String[] {item, null, alias};
		if (item.equals("*") || item.matches("(\"([^\"]|\"\")*\"|[A-Za-z_][\\w$]*)(\\.(\"([^\"]|\"\")*\"|[A-Za-z_][\\w$]*|\\*))*"))
		{
			StringBuilder name = new StringBuilder();
			for (String part : item.split("\\.(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)"))
				name.append(name.length() == 0 ? "" : ".").append(unquote(part));
			return new String[] {null, name.toString(), alias};
		}
		return null;
	}

	private static String unquote(String name)
	{
		if (name.length() >= 2 && name.startsWith("\"") && name.endsWith("\""))
			return name.substring(1, name.length() - 1).replace("\"\"", "\"");
		return name;
	}

	/** Returns the value of a literal as written: a string, a number, a boolean or null. */
	static Object literalOf(String text)
	{
		if (text.startsWith("'"))
			return text.substring(1, text.length() - 1).replace("''", "'");
		if (text.equalsIgnoreCase("NULL"))
			return null;
		if (text.equalsIgnoreCase("TRUE") || text.equalsIgnoreCase("FALSE"))
			return Boolean.valueOf(text);
		return new java.math.BigDecimal(text);
	}

	private static void addSource(ColumnInfo[] sourceColumns, int index, String label, List<ColumnInfo> outColumns,
			List<Integer> indexes, List<Object> values)
	{
		ColumnInfo c = sourceColumns[index];
		String name = label != null ? label : c.getLabel() != null ? c.getLabel() : c.getName();
		outColumns.add(new ColumnInfo(outColumns.size() + 1, c.getCatalog(), c.getSchema(), c.getTable(), name,
				c.getName(), c.getOwner(), c.getType(), c.getDisplaySize(), 0, 0, false, true, false, true, true, false,
				false, null, null, null));
		indexes.add(index);
		values.add(null);
	}

	private void checkOpen() throws SqlException
	{
		if (!opened)
			throw new SqlException("ResultSet", "The result set is not open.");
		if (closed)
			throw new SqlException("ResultSet", "The result set is closed.");
	}

	@Override
	public boolean next() throws Exception
	{
		checkOpen();
		int limit = select == null ? -1 : select.getLimit();
		if (limit >= 0 && rows >= limit)
			return false;
		if (!source.next())
			return false;
		rows++;
		return true;
	}

	@Override
	public void close() throws Exception
	{
		if (!closed)
		{
			closed = true;
			source.close();
		}
	}

	@Override
	public Object getValueAt(int column, int sqlType) throws Exception
	{
		checkOpen();
		if (column < 0 || column >= columns.length)
			throw new SqlException("ResultSet", "The column index " + (column + 1) + " is out of range: the result has "
					+ columns.length + " columns.");
		int index = sourceIndexes[column];
		return index < 0 ? literals[column] : source.getValueAt(index, sqlType);
	}

	@Override
	public int getColumnCount()
	{
		return columns.length;
	}

	@Override
	public int getRowCount() throws Exception
	{
		return -1;
	}

	@Override
	public ColumnInfo[] getColumns() throws Exception
	{
		return columns;
	}
}
