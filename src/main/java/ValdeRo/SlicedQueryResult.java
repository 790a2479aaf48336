package ValdeRo;

/**
 * The rows of a table whose query the planner split into several (slices): each slice's query is
 * pushed in turn, and its rows follow those of the slice before it (see PushdownAccess). The
 * first slice runs when the result is made, so that its columns are known; a slice that gives
 * no columns leaves them to the caller (null).
 */
public class SlicedQueryResult implements Connection2
{
	private final ExecutionContext context;
	private final SqlQuery[] queries;
	private final Connection3 remote;
	private final Connector connector;
	private final int mode;
	private final boolean pushAlways;
	private int slice = -1;
	private Connection2 current;
	private ColumnInfo[] columns;

	/**
	 * Runs the first slice.
	 *
	 * @param context the context of the execution
	 * @param queries the queries of the slices, in order
	 * @param table the table read
	 * @param leftSemi whether the table is the right side of a left semi join (read on the semi join's connection)
	 * @param remote the connection the queries are pushed to
	 * @param connector the engine the queries are made with (and run by, with pushAlways)
	 * @param mode how the queries run (2: columns only)
	 * @param pushAlways whether each query goes back to the engine to be evaluated
	 */
	public SlicedQueryResult(ExecutionContext context, SqlQuery[] queries, TableName table, boolean leftSemi,
			RemoteConnection remote, Connector connector, int mode, boolean pushAlways) throws Exception
	{
		this.context = context;
		this.queries = queries;
		this.remote = leftSemi ? connector.getSemiJoinConnection() : remote;
		this.connector = connector;
		this.mode = mode;
		this.pushAlways = pushAlways;
		if (queries.length > 0)
		{
			nextSlice();
			columns = current.getColumns();
		}
	}

	private boolean nextSlice() throws Exception
	{
		if (current != null)
			current.close();
		current = null;
		if (++slice >= queries.length)
			return false;
		DatabaseConnection2 command = connector.createCommand(context.getContext().getCommand(), queries[slice], null,
				context.getContext().getOptions());
		connector.prepare(command);
		current = pushAlways ? connector.execute(command, command.getParameters(), mode)
				: remote.execute(command, command.getParameters(), mode);
		return true;
	}

	@Override
	public boolean next() throws Exception
	{
		while (current != null)
		{
			if (current.next())
				return true;
			if (mode == 2 || !nextSlice())
				break;
		}
		return false;
	}

	@Override
	public void close() throws Exception
	{
		if (current != null)
			current.close();
		current = null;
		slice = queries.length;
	}

	@Override
	public Object getValueAt(int column, int sqlType) throws Exception
	{
		return current.getValueAt(column, sqlType);
	}

	@Override
	public int getColumnCount()
	{
		return columns == null ? 0 : columns.length;
	}

	/** Returns -1: the slices return rows. */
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
