package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * A bulk run of an INSERT: the values of its rows (constants, parameter values) are gathered into
 * a batch, then sent in as few statements as the connection allows; each statement
 * ({@link #createPlan}) takes the rows it can and is run ({@link #executeStatement}) until all
 * rows are sent or the run is cancelled. The step is the cancel state that its statements read.
 */
abstract class AbstractStatementStep implements CancellationToken
{
	private final Element parent;
	private final ColumnDefinitions<Node> columns;
	private List<Object> parameters = new ArrayList<Object>();
	private int nextParameter;
	private volatile boolean cancelled;

	/**
	 * @param parent the statement of the run
	 * @param columns the column list of the INSERT (empty when none is written)
	 */
	protected AbstractStatementStep(Element parent, ColumnDefinitions<Node> columns)
	{
		this.parent = parent;
		this.columns = columns == null ? new ColumnDefinitions<Node>() : columns;
	}

	/** Returns the statement of the run. */
	protected Element getParent()
	{
		return parent;
	}

	/** Returns the column list of the INSERT. */
	protected ColumnDefinitions<Node> getColumns()
	{
		return columns;
	}

	/** Cancels the run: the rows not yet taken are not sent. */
	public void cancel()
	{
		this.cancelled = true;
	}

	@Override
	public boolean isCancelled()
	{
		return cancelled;
	}

	/**
	 * Returns the nodes of a statement whose values make the rows (by default its columns).
	 */
	protected ColumnDefinitions<Node> getRows(ColumnDefault query)
	{
		return query.getColumns();
	}

	/**
	 * Gathers the values of the rows: by default the values given to the statement, in order.
	 *
	 * @param query the statement
	 * @param paramMap the values of the parameters
	 * @param parametrized true to keep each value as a bound parameter (a ColumnEntry)
	 */
	protected void fillParameters(ColumnDefault query, ColumnList paramMap, boolean parametrized) throws Exception
	{
		List<Object> result = new ArrayList<Object>();
		if (paramMap != null)
		{
			for (ColumnEntry entry : paramMap)
			{
				result.add(parametrized ? entry : entry.getValue());
			}
		}
		setParameters(result);
	}

	/**
	 * Returns the value of a parameter marker: ? takes the next value, $n the n-th, :name or
	 * @name the value of that name.
	 *
	 * @param marker the marker
	 * @param paramMap the values of the parameters
	 * @param parametrized true to return the parameter (ColumnEntry) rather than its value
	 * @throws SqlException when no value is given for the marker
	 */
	protected Object resolveParameter(TypedLiteral marker, ColumnList paramMap, boolean parametrized)
	{
		String text = marker.getValue().getStringValue("?");
		ColumnEntry entry = null;
		if (paramMap != null)
		{
			if (text.equals("?"))
			{
				entry = nextParameter < paramMap.size() ? paramMap.get(nextParameter++) : null;
			}
			else if (text.startsWith("$"))
			{
				int n = Integer.parseInt(text.substring(1));
				entry = n >= 1 && n <= paramMap.size() ? paramMap.get(n - 1) : null;
			}
			else
			{
				String name = text.substring(1);
				for (ColumnEntry e : paramMap)
				{
					if (e.getName() != null && (e.getName().equalsIgnoreCase(text) || e.getName().equalsIgnoreCase(name)))
					{
						entry = e;
						break;
					}
				}
			}
		}
		if (entry == null)
		{
			throw new SqlException("07001", "No value was given for the parameter " + text + ".");
		}
		return parametrized ? entry : entry.getValue();
	}

	/** Sets the values of the rows, one after the other. */
	protected void setParameters(List<Object> values)
	{
		this.parameters = values == null ? new ArrayList<Object>() : values;
	}

	/** Returns the values of the rows, one after the other. */
	protected List<Object> getParameters()
	{
		return parameters;
	}

	/**
	 * Makes the next statement of the run: it takes (removes) the rows it sends from the batch.
	 *
	 * @param position the number of the first row of the batch in the run
	 * @param rows the rows not yet sent
	 * @param connection the connection
	 * @param statement the statement of the run
	 */
	protected abstract AbstractTableStatement createPlan(int position, List<List<Object>> rows, PgConnection2 connection, Element statement) throws Exception;

	/**
	 * Runs a statement of the run (by default as it is, on the connection it was built for).
	 */
	protected void executeStatement(AbstractTableStatement statement, PgConnection2 connection) throws Exception
	{
		statement.setReuseCursor(false);
		statement.closeResult();
	}

	/**
	 * Runs the INSERT with the given values.
	 *
	 * @param connection the connection
	 * @param query the statement
	 * @param paramMap the values of the parameters, or null
	 * @return the number of rows sent
	 * @throws SqlException when a row does not fit in one statement
	 */
	public int execute(PgConnection2 connection, ColumnDefault query, ColumnList paramMap) throws Exception
	{
		nextParameter = 0;
		fillParameters(query, paramMap, false);
		List<List<Object>> rows = splitRows(parameters);
		int total = rows.size();
		int position = 0;
		while (!rows.isEmpty() && !isCancelled())
		{
			int before = rows.size();
			AbstractTableStatement statement = createPlan(position, rows, connection, parent);
			if (rows.size() == before)
			{
				throw new SqlException("54000", "A row of the bulk INSERT is larger than the largest statement the connection sends.");
			}
			executeStatement(statement, connection);
			position += before - rows.size();
		}
		return total - rows.size();
	}

	private List<List<Object>> splitRows(List<Object> values)
	{
		int width = columns.size();
		if (width == 0)
		{
			ColumnDefinitions<Expression[]> written = parent.getQuery().getValues().getRows();
			width = written.isEmpty() ? values.size() : written.get(0).length;
		}
		List<List<Object>> rows = new ArrayList<List<Object>>();
		for (int i = 0; width > 0 && i < values.size(); i += width)
		{
			rows.add(new ArrayList<Object>(values.subList(i, Math.min(values.size(), i + width))));
		}
		return rows;
	}
}
