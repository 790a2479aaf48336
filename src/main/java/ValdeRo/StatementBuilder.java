package ValdeRo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * A statement built from the rows of a bulk run (a multi-row INSERT, a COPY ... FROM STDIN): it is
 * built when it is created, from the rows of the batch, the table and its column list, then run
 * as any statement on the connection. The build goes through three steps that the statements
 * override: {@link #buildInsertSql}, {@link #buildStatement} and {@link #buildSql}; each calls
 * the next by default. Values bound as parameters are kept in {@link #getEntries()}.
 */
abstract class StatementBuilder extends AbstractStatement2
{
	private final int request;
	private final String timestamp;
	private boolean started;
	private int taken;

	/**
	 * Builds the statement.
	 *
	 * @param request the number of the first row of the batch in the run
	 * @param rows the rows of the batch (the statement removes those it takes)
	 * @param table the name of the table
	 * @param connection the connection
	 * @param statement the statement of the run (its INSERT gives the column list)
	 * @param cancel the cancel state of the run
	 */
	protected StatementBuilder(int request, List<List<Object>> rows, String table, PgConnection2 connection, Element statement, RowDescription cancel) throws Exception
	{
		super(null, new ColumnList(), 0, connection, statement);
		this.request = request;
		this.timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ").format(new Date());
		ColumnDefinitions<Node> columns = statement.getQuery().getTable().getColumns();
		final RowDescription state = cancel;
		CancellationToken token = cancel instanceof CancellationToken ? (CancellationToken) cancel
				: () -> state != null && state.isCancelled();
		hexToBytes(buildInsertSql(request, rows, table, columns, connection, token).toString());
	}

	/**
	 * Builds a statement over the key columns of the rows (a bulk DELETE): the build is the
	 * {@link #buildSql(int, List, String, NodeList, PgConnection2, QueryMonitor)} step.
	 *
	 * @param request the number of the first row of the batch in the run
	 * @param rows the rows of the batch, their key values (the statement removes those it takes)
	 * @param keys the key columns
	 * @param connection the connection
	 * @param statement the statement of the run (it gives the table)
	 * @param cancel the cancel state of the run
	 */
	protected StatementBuilder(int request, List<List<Object>> rows, NodeList<Node> keys, PgConnection2 connection, Element statement, QueryMonitor cancel) throws Exception
	{
		super(null, new ColumnList(), 0, connection, statement);
		this.request = request;
		this.timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ").format(new Date());
		int before = rows.size();
		hexToBytes(buildSql(request, rows, statement.getQuery().getTable().getName(), keys, connection, cancel).toString());
		this.taken = before - rows.size();
	}

	/**
	 * The first build step (of a multi-row INSERT): by default the next step.
	 */
	@SuppressWarnings("unchecked")
	protected StringBuilder buildInsertSql(int request, List<List<Object>> rows, String table, ColumnDefinitions<Node> columns, PgConnection2 connection, CancellationToken cancel) throws Exception
	{
		return buildStatement(request, rows, table, (ColumnDefinitions<ColumnInfo>) (ColumnDefinitions<?>) columns, connection, cancel);
	}

	/**
	 * The second build step (of a COPY): by default the next step.
	 */
	@SuppressWarnings("unchecked")
	protected StringBuilder buildStatement(int request, List<List<Object>> rows, String table, ColumnDefinitions<ColumnInfo> columns, PgConnection2 connection, CancelToken cancel) throws Exception
	{
		return buildSql(request, rows, table, (ColumnDefinitions<Node>) (ColumnDefinitions<?>) columns, connection, cancel);
	}

	/**
	 * The last build step: the head of the statement (by default the table name).
	 */
	protected StringBuilder buildSql(int request, List<List<Object>> rows, String table, ColumnDefinitions<Node> columns, PgConnection2 connection, RowDescription cancel) throws Exception
	{
		return new StringBuilder(table);
	}

	/**
	 * The build step of a statement over key columns: by default the table name.
	 */
	protected StringBuilder buildSql(int request, List<List<Object>> rows, String table, NodeList<Node> keys, PgConnection2 connection, QueryMonitor cancel) throws Exception
	{
		return new StringBuilder(table);
	}

	/**
	 * Returns the most rows a result of the statement holds or changes, 0 for no limit (the
	 * default).
	 *
	 * @param index the number of the result (0 for the first)
	 */
	public int getMaxRows(int index)
	{
		return 0;
	}

	/** Returns the number of rows of the batch that the statement took when it was built over key columns. */
	protected int getMaxRowsLimit()
	{
		return taken;
	}

	/** Escapes a name for a "quoted" identifier (see {@link #escapeIdentifier}). */
	protected static String quoteName(String name)
	{
		return escapeIdentifier(name);
	}

	/** Returns the SQL text of the statement, as built. */
	protected String buildBody()
	{
		return getQueryText();
	}

	/** Returns the SQL text of the statement, as built. */
	public String getSql()
	{
		return buildBody();
	}

	/**
	 * Returns the kind of result of the statement: 1 for a count of rows changed (the default:
	 * the bulk statements change rows), 0 for rows.
	 *
	 * @param index the number of the result (0 for the first)
	 */
	public int getResultType(int index)
	{
		return 1;
	}

	/** Returns the values bound as parameters ($1, $2, ...), in order. */
	protected List<ColumnEntry> getEntries()
	{
		return getParameters();
	}

	/** Returns the values bound as parameters ($1, $2, ...), to run the statement with. */
	public ColumnList getParameterRows()
	{
		return getParameters();
	}

	/** Marks that the statement has started to take rows of the batch. */
	protected void markStarted()
	{
		this.started = true;
	}

	/** Tells whether the statement has started to take rows of the batch. */
	public boolean isStarted()
	{
		return started;
	}

	/** Returns the time the statement was built, as yyyy-MM-dd HH:mm:ss.SSS+zzzz. */
	protected String getTimestamp()
	{
		return timestamp;
	}

	/** Returns the number of the first row of the batch in the run. */
	protected int getRequest()
	{
		return request;
	}

	/** Returns the connection whose options the statement is built and run with. */
	protected PgConnection2 getOptions()
	{
		return getConnection();
	}

	/** Escapes a name for a "quoted" identifier: doubles its quotes. */
	protected static String escapeIdentifier(String name)
	{
		return name == null ? "" : name.replace("\"", "\"\"");
	}

	@Override
	protected final AbstractResult createResult(MessageType type, boolean pipelined, boolean suspended) throws Exception
	{
		return createResult(new FetchRequest(type), pipelined, suspended);
	}

	/**
	 * Makes the request that runs the statement: by default the SQL text, as an extended query
	 * when values are bound to it.
	 */
	protected AbstractResult createResult(FetchRequest request, boolean pipelined, boolean suspended) throws Exception
	{
		ColumnList parameters = getParameters();
		if (parameters != null && parameters.size() > 0)
		{
			return new ExtendedMessage(pipelined, suspended, getQueryText(), getConnection(), this, parameters);
		}
		return new PostgresCachedResult(MessageType.ExecuteSimple, pipelined, suspended, getQueryText(), getConnection(), this, 0, "");
	}
}
