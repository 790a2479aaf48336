package ValdeRo;

/**
 * The base of the statements that change rows in bulk (DELETE, and the batches of rows that
 * they send at a time); a statement of AbstractTask's kind, run through its steps.
 */
public abstract class BulkStatement extends AbstractTask
{
	/** The setting of the provider that tells how the statement is optimized (set by each kind). */
	protected ConfigKey optimizationSetting;

	/** Whether the batches are sent in bulk (see useBulkMode()), known once prepared. */
	protected boolean bulkMode;

	/** The number of rows of a batch (the BatchSize property); 0 for all the rows at once. */
	protected int batchSize;

	/** The capabilities of the data source for bulk statements (flags); PostgreSQL has them all. */
	protected int capabilities = -1;

	/** Prepares the statement, then reads its batch size and whether it runs in bulk. */
	@Override
	public void prepare() throws Exception
	{
		super.prepare();
		if (settings != null)
			batchSize = Math.max(0, settings.getInt("BatchSize", 0));
		bulkMode = useBulkMode();
	}

	/**
	 * Fails when the data source lacks a capability that the statement needs.
	 *
	 * @param capability the flag of the capability
	 * @param operation the statement (DELETE, UPDATE...), for the message
	 */
	protected void requireCapability(int capability, String operation)
	{
		if ((capabilities & capability) != capability)
			throw new SqlException("0A000", "The data source does not support this " + operation + " in bulk mode.");
	}

	/** Returns the parsed statement. */
	public QueryText getStatement()
	{
		return statement;
	}

	/**
	 * Runs the statement. Out of bulk mode, the data source runs it as it is, with its
	 * parameters; in bulk mode, the rows it targets are read and sent in batches (executeBatch).
	 */
	@Override
	public Connection2 executeQuery() throws Exception
	{
		if (!bulkMode)
			return super.executeQuery();
		final int count = executeBatch(new Transaction(getSession()), statement == null ? null : statement.getQuerySpec());
		return new EmptyResult()
		{
			@Override
			public int getRowCount() throws Exception
			{
				return count;
			}
		};
	}

	/**
	 * Sends the rows that the statement targets (getRecords()) in batches of getBatchSize(): in
	 * bulk mode the statement of buildBulkSql, whose rows are the VALUES of the batch, else the
	 * statement of buildSql for the rows whose key columns match a row of the batch.
	 *
	 * @param tx the unit of work that runs the statements
	 * @param estContext the parsed statement
	 * @return the number of rows changed
	 */
	protected int executeBatch(Transaction tx, ColumnDefault estContext) throws Exception
	{
		NodeList<Node> records = getRecords();
		ColumnInfo[] keys = QueryRecordSource.keyColumns(context, getTarget());
		int size = getBatchSize() > 0 ? getBatchSize() : Math.max(1, records.size());
		int total = 0;
		for (int from = 0; from < records.size(); from += size)
		{
			NodeList<Node> batch = new NodeList<Node>();
			for (int i = from; i < records.size() && i < from + size; i++)
				batch.add(records.get(i));
			String values = "VALUES " + valuesSql(batch);
			String sql;
			if (bulkMode)
				sql = buildBulkSql(batch, keys).replace(CommonTableExpression.ROWS, values);
			else
				sql = buildSql(batch) + " WHERE (" + keyList(keys) + ") IN (" + values + ")";
			total += tx.executeUpdate(sql);
		}
		return total;
	}

	/** Returns the key columns, quoted and separated by commas. */
	private static String keyList(ColumnInfo[] keys)
	{
		StringBuilder sb = new StringBuilder();
		for (ColumnInfo c : keys)
			sb.append(sb.length() == 0 ? "" : ", ").append(Expression.quoteName(c.getName()));
		return sb.toString();
	}

	/** Returns the rows as the rows of a VALUES list: (v1, v2), (v3, v4). */
	private static String valuesSql(NodeList<Node> rows)
	{
		StringBuilder sb = new StringBuilder();
		for (Node row : rows)
		{
			sb.append(sb.length() == 0 ? "(" : ", (");
			if (row instanceof NodeList)
			{
				int n = 0;
				for (Object v : (NodeList<?>) row)
					sb.append(n++ == 0 ? "" : ", ").append(Expression.sqlOf((Expression) v));
			}
			else
				sb.append(Expression.sqlOf(row));
			sb.append(')');
		}
		return sb.toString();
	}

	/** Tells whether the statement names a second table (the USING table of a DELETE). */
	protected boolean hasUsingTable()
	{
		return false;
	}

	/** Returns the second table that the statement names, or null when it names none. */
	protected TableName getUsingTable()
	{
		return null;
	}

	/** Returns the statement that changes the rows of a batch in bulk. */
	protected abstract String buildBulkSql(NodeList<Node> recs, ColumnInfo[] keyColumns) throws Exception;

	/** Returns the statement that changes rows, without its WHERE clause. */
	protected abstract String buildSql(NodeList<Node> recs) throws Exception;

	/** Tells whether the statement runs in bulk: when the optimization setting is not NONE. */
	protected boolean useBulkMode()
	{
		String behavior = optimizationSetting == null || settings == null ? null : settings.getString(optimizationSetting);
		return behavior != null && behavior.length() > 0 && !"NONE".equalsIgnoreCase(behavior);
	}

	/** Returns the number of rows of a batch; 0 for all the rows at once. */
	protected int getBatchSize()
	{
		return batchSize;
	}

	/** Returns the rows that the statement targets, read by the RecordSource of the connection. */
	protected NodeList<Node> getRecords() throws Exception
	{
		return ((RecordSource) context.getService(RecordSource.class)).fetch(context, getTarget(),
				statement == null ? null : statement.getQuerySpec());
	}
}
