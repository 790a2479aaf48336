package ValdeRo;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A result that the driver computes itself for a SELECT, over the rows of another result (the
 * candidate rows; a SELECT without FROM gives one row). Each item of the select list is:
 * <ul>
 * <li>the last identity value of the session (@@IDENTITY, SCOPE_IDENTITY(), LAST_INSERT_ID(),
 * LASTVAL()): PostgreSQL's lastval() of the connection's session, null when the session made
 * none yet;</li>
 * <li>a literal (a string, a number, TRUE, FALSE, NULL);</li>
 * <li>a column of the candidate rows, by name (* or an empty list for all of them), found by the
 * resolver or the column mapping;</li>
 * <li>a call of the SQL functions that the driver evaluates ({@link FunctionTable}) over
 * literals, columns and such calls, computed for each row through the function classes (see
 * {@link LocalExpression});</li>
 * <li>else, when the settings let the data source resolve functions (SourceResolvesFunctions is
 * not Disable), the value that the data source computes for it once.</li>
 * </ul>
 * It gives at most as many rows as the row limit of the SELECT. Not streaming, the rows are all
 * computed when the result opens, and the candidate is closed.
 */
public class LocalEvaluator implements Connection2
{
	private static final Pattern IDENTITY = Pattern.compile(
			"(?i)\\s*(@@IDENTITY|SCOPE_IDENTITY\\s*\\(\\s*\\)|LAST_INSERT_ID\\s*\\(\\s*\\)|LASTVAL\\s*\\(\\s*\\))"
					+ "(?:\\s+(?:AS\\s+)?(\"(?:[^\"]|\"\")*\"|[A-Za-z_][\\w$]*))?\\s*");

	private final ConnectionProperties context;
	private final Node select;
	private final Connection2 source;
	private ColumnResolver resolver;
	private ColumnMapping mapping;
	private QueryOptions settings;
	private boolean streaming = true;

	private ColumnInfo[] columns;
	private int[] sourceIndexes;
	private Object[] constants;
	private LocalExpression[] expressions;
	private RowSource2 evaluationRow;
	private boolean readsSource;
	private List<Object[]> rows;
	private Object[] row;
	private int position = -1;
	private boolean singleRowDone;
	private int read;
	private boolean closed;

	/**
	 * Creates the result.
	 *
	 * @param context the connection (its data source gives the identity values)
	 * @param select the SELECT to compute
	 * @param source the candidate rows
	 */
	public LocalEvaluator(ConnectionProperties context, Node select, Connection2 source)
	{
		this.context = context;
		this.select = select;
		this.source = source;
	}

	/** Sets the resolver of the column names against the columns of the candidate rows. */
	public void setResolver(ColumnResolver resolver)
	{
		this.resolver = resolver;
	}

	/** Sets the columns of the candidate rows by name (instead of a resolver's). */
	public void setColumnMapping(ColumnMapping mapping)
	{
		this.mapping = mapping;
	}

	/** Sets the settings of the query (SourceResolvesFunctions). */
	public void setSettings(QueryOptions settings)
	{
		this.settings = settings;
	}

	/** Sets whether the rows are computed as they are read (true), or all when the result opens. */
	public void setStreaming(boolean streaming)
	{
		this.streaming = streaming;
	}

	/**
	 * Works out the columns and the constant values of the result; computes all the rows when it
	 * does not stream.
	 *
	 * @throws SqlException (42703) for a column the candidate rows do not have, (0A000) for an
	 *         expression the driver cannot compute and may not send to the data source
	 */
	public void open() throws Exception
	{
		ColumnMapping mapping = this.mapping != null ? this.mapping
				: resolver != null ? resolver.getMapping() : new ColumnMapping(source.getColumnInfo());
		ColumnInfo[] sourceColumns = mapping.getColumns();
		List<ColumnInfo> out = new ArrayList<ColumnInfo>();
		List<Integer> indexes = new ArrayList<Integer>();
		List<Object> values = new ArrayList<Object>();
		List<LocalExpression> localItems = new ArrayList<LocalExpression>();
		FunctionTable functions = null;
		ColumnDefinitions<Node> items = select == null || select.getColumns() == null ? new ColumnDefinitions<Node>() : select.getColumns();
		for (int i = 0; items.isEmpty() && i < sourceColumns.length; i++)
		{
			out.add(sourceColumns[i]);
			indexes.add(i);
			values.add(null);
		}
		for (Node item : items)
		{
			Expression value = item.getValue();
			String text = value == null ? item.getText() : value.getText();
			String alias = item.hasAlias() ? item.getAlias() : null;
			Matcher identity = text == null ? null : IDENTITY.matcher(text);
			if (identity != null && identity.matches())
			{
				String name = alias != null ? alias : identity.group(2) != null ? unquote(identity.group(2)) : identity.group(1);
				out.add(column(out.size() + 1, name, Types.BIGINT));
				indexes.add(-1);
				values.add(lastIdentity());
				continue;
			}
			LiteralValue literal = value != null ? value.getLiteral() : item.getLiteral();
			if (literal != null)
			{
				String name = alias != null ? alias : literal.getText();
				out.add(column(out.size() + 1, name, literal.getDataType() == null ? Types.VARCHAR : literal.getDataType().getSqlType()));
				indexes.add(-1);
				values.add(literal.getObject());
				continue;
			}
			String[] parts = splitItem(text);
			if (parts == null && value instanceof Node && mapping.indexOf(((Node) value).getName()) >= 0)
			{
				parts = new String[] {null, ((Node) value).getName(), null};
			}
			if (parts != null && parts[0] != null)
			{
				Object constant = literalOf(parts[0]);
				String name = parts[2] != null ? parts[2] : alias != null ? alias : parts[0];
				out.add(column(out.size() + 1, name, constant instanceof Number ? Types.NUMERIC
						: constant instanceof Boolean ? Types.BOOLEAN : Types.VARCHAR));
				indexes.add(-1);
				values.add(constant);
				continue;
			}
			if (parts != null)
			{
				String name = parts[1];
				if ("*".equals(name) || name.endsWith(".*"))
				{
					for (int i = 0; i < sourceColumns.length; i++)
					{
						out.add(sourceColumns[i]);
						indexes.add(i);
						values.add(null);
					}
					continue;
				}
				int index = mapping.indexOf(name);
				if (index < 0 && item.getFullName() != null)
				{
					index = mapping.indexOf(item.getFullName());
				}
				if (index < 0)
				{
					throw new SqlException("42703", "The column " + name + " does not exist.");
				}
				String label = parts[2] != null ? parts[2] : alias;
				ColumnInfo c = sourceColumns[index];
				out.add(label == null ? c : column(out.size() + 1, label, c.getType()));
				indexes.add(index);
				values.add(null);
				continue;
			}
			if (functions == null)
			{
				functions = new FunctionTable(context);
			}
			LocalExpression expression = LocalExpression.parse(text, functions, mapping);
			if (expression != null)
			{
				out.add(column(out.size() + 1, alias != null ? alias : expression.getLabel(), expression.getType()));
				indexes.add(-2 - localItems.size());
				values.add(null);
				localItems.add(expression);
				continue;
			}
			if (settings instanceof LocalSettings ? !((LocalSettings) settings).sourceResolvesFunctions()
					: settings != null && "Disable".equalsIgnoreCase(settings.getOption(ConfigKey.SourceResolvesFunctions)))
			{
				throw new SqlException("0A000", "The expression " + text + " can not be computed by the driver.");
			}
			Object[] computed = evaluateOnSource(text);
			out.add(column(out.size() + 1, alias != null ? alias : (String) computed[1], ((Integer) computed[2]).intValue()));
			indexes.add(-1);
			values.add(computed[0]);
		}
		columns = out.toArray(new ColumnInfo[out.size()]);
		sourceIndexes = new int[indexes.size()];
		for (int i = 0; i < sourceIndexes.length; i++)
		{
			sourceIndexes[i] = indexes.get(i).intValue();
		}
		constants = values.toArray();
		expressions = localItems.toArray(new LocalExpression[localItems.size()]);
		readsSource = select != null && select.getTable() != null;
		evaluationRow = new EvaluationRow(context, settings, !readsSource);
		if (!streaming)
		{
			rows = new ArrayList<Object[]>();
			Object[] next;
			while ((next = computeNext()) != null)
			{
				rows.add(next);
			}
			source.close();
		}
	}

	private static ColumnInfo column(int id, String name, int type)
	{
		return new ColumnInfo(id, null, null, null, name, name, null, type, 0, 0, 0, true, true, false, true, true, false,
				false, null, null, null);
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

	/** Computes the next row, or returns null after the last one. */
	private Object[] computeNext() throws Exception
	{
		if (!readsSource)
		{
			if (singleRowDone)
			{
				return null;
			}
			singleRowDone = true;
		}
		else if (select.getLimit() >= 0 && read >= select.getLimit() || !source.next())
		{
			return null;
		}
		read++;
		Object[] values = new Object[columns.length];
		for (int i = 0; i < values.length; i++)
		{
			values[i] = sourceIndexes[i] <= -2 ? expressions[-2 - sourceIndexes[i]].evaluate(evaluationRow, source)
					: sourceIndexes[i] < 0 ? constants[i] : source.getValue(sourceIndexes[i]);
		}
		return values;
	}

	/**
	 * Returns the last value that a sequence (an identity column) gave in the session of the
	 * connection's data source: PostgreSQL's lastval(); null when the session used none yet.
	 */
	private Object lastIdentity() throws Exception
	{
		try
		{
			return evaluateOnSource("lastval()")[0];
		}
		catch (Exception e)
		{
			String message = e.getMessage() == null ? "" : e.getMessage();
			if (message.contains("55000") || message.toLowerCase().contains("lastval"))
			{
				return null;
			}
			throw e;
		}
	}

	/**
	 * Computes an expression on the connection's data source (SELECT expression): returns its
	 * value, the name of the column and its java.sql.Types code.
	 */
	private Object[] evaluateOnSource(String expression) throws Exception
	{
		Connection3 dataSource = context.connect(false);
		DatabaseConnection2 statement = dataSource.connect(new ConnectionContext(QueryText.parse("SELECT " + expression), 1));
		try
		{
			Connection2 result = dataSource.prepare(statement, new ColumnList(), 0);
			try
			{
				ColumnInfo[] info = result.getColumns();
				String name = info != null && info.length > 0 ? info[0].getName() : expression;
				int type = info != null && info.length > 0 ? info[0].getType() : Types.VARCHAR;
				Object value = result.next() ? result.getValue(0) : null;
				return new Object[] { value, name, Integer.valueOf(type) };
			}
			finally
			{
				result.close();
			}
		}
		finally
		{
			statement.close();
		}
	}

	private void checkOpen() throws SqlException
	{
		if (columns == null)
		{
			throw new SqlException("ResultSet", "The result set is not open.");
		}
		if (closed)
		{
			throw new SqlException("ResultSet", "The result set is closed.");
		}
	}

	@Override
	public boolean next() throws Exception
	{
		checkOpen();
		if (rows != null)
		{
			if (position < rows.size())
			{
				position++;
			}
			row = position < rows.size() ? rows.get(position) : null;
		}
		else
		{
			row = computeNext();
		}
		return row != null;
	}

	@Override
	public void close() throws Exception
	{
		if (!closed)
		{
			closed = true;
			row = null;
			if (rows == null)
			{
				source.close();
			}
		}
	}

	@Override
	public Object getValueAt(int column, int sqlType) throws Exception
	{
		checkOpen();
		if (row == null)
		{
			throw new SqlException("ResultSet", "There is no current row: call next() first.");
		}
		if (column < 0 || column >= columns.length)
		{
			throw new SqlException("ResultSet", "The column index " + (column + 1) + " is out of range: the result has "
					+ columns.length + " columns.");
		}
		return ViewExecutor.convert(row[column], sqlType);
	}

	@Override
	public int getColumnCount()
	{
		return columns == null ? 0 : columns.length;
	}

	@Override
	public int getRowCount()
	{
		return -1;
	}

	@Override
	public ColumnInfo[] getColumns()
	{
		return columns == null ? new ColumnInfo[0] : columns;
	}
}
