package ValdeRo;

/**
 * The result of a query that ExecModel decomposes: {@link #collect} reads it (the rows another
 * alias of its table read already, or the source's rows, kept for the other aliases), and the
 * collector then reads as that result. Closing it before it has collected closes nothing.
 */
public class SharedResultCollector implements Connection2
{
	private final ExecModel model;
	private Connection2 reader;

	/**
	 * @param model the model that executes the query
	 */
	public SharedResultCollector(ExecModel model)
	{
		this.model = model;
	}

	/**
	 * Reads the result of a query.
	 *
	 * @param query the query
	 * @param limit the number of rows read at a time
	 * @param context what the source's evaluation found of the query
	 */
	public void collect(ExecutableQuery query, int limit, ExecEvaluationContext context) throws Exception
	{
		Connection2 result = context.execute(query, limit, model, model.getSource());
		if (result == null)
		{
			SharedResultSet shared = ExecModel.findSharedResultSet(query, ExecModel.getTracer(query));
			model.logQuery(query);
			result = model.createDataAccess().executeQuery(query, query.getFetchSize(), limit);
			ResultOverride kept = shared == null ? null : shared.wrap(result);
			if (kept != null)
				result = kept;
		}
		reader = result;
	}

	private Connection2 reader() throws SqlException
	{
		if (reader == null)
			throw new SqlException("HY010", "The result of the query has not been collected.");
		return reader;
	}

	@Override
	public boolean next() throws Exception
	{
		return reader().next();
	}

	@Override
	public void close() throws Exception
	{
		if (reader != null)
			reader.close();
	}

	@Override
	public Object getValueAt(int column, int sqlType) throws Exception
	{
		return reader().getValueAt(column, sqlType);
	}

	@Override
	public int getColumnCount()
	{
		return reader == null ? 0 : reader.getColumnCount();
	}

	@Override
	public int getRowCount() throws Exception
	{
		return reader().getRowCount();
	}

	@Override
	public ColumnInfo[] getColumns() throws Exception
	{
		return reader().getColumns();
	}
}
