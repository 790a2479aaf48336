package cdata.jdbc.postgresql;

import ValdeRo.AbstractResultSet;
import ValdeRo.AbstractTask;
import ValdeRo.ColumnList;
import ValdeRo.Connection2;
import ValdeRo.ConnectionInitializer;
import ValdeRo.SqlExceptionTranslator;
import ValdeRo.StatementSequence;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * The JDBC statement of the driver: a text goes to the statement factory of the engine, which
 * picks the task for its kind; the task runs it, and its result comes back as a result set (made
 * by the connection's class factory) or an update count. Several statements separated by ';' run
 * one after the other as getMoreResults moves on. Nothing here writes SQL or talks to the server.
 */
public abstract class AbstractStatement implements Statement
{
	/** The kind of the statement: 2 a statement, 3 a prepared statement, 4 a callable statement. */
	protected static final int KIND_CALLABLE = 4;

	/** The engine side of the connection. */
	protected final ConnectionInitializer connInitializer;
	/** The kind of the statement. */
	protected final int kind;
	private final int resultSetType;
	private final int resultSetConcurrency;
	private final int resultSetHoldability;
	/** The task that ran the last text. */
	protected AbstractTask task;
	private ResultSet resultSet;
	private int updateCount = -1;
	private final List<String> batch = new ArrayList<String>();
	private int maxRows;
	private int fetchSize;
	private int queryTimeout;
	private boolean closed;
	private boolean closeOnCompletion;
	private boolean poolable;
	/** Whether the next INSERT gives its generated key (getGeneratedKeys). */
	protected boolean returnGeneratedKeys;
	private ResultSet generatedKeys;

	/**
	 * Creates a statement of the connection.
	 *
	 * @throws SQLException (08003) when the connection is closed
	 */
	protected AbstractStatement(ConnectionInitializer connInitializer, int kind, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
	{
		this.connInitializer = connInitializer;
		this.kind = kind;
		this.resultSetType = resultSetType;
		this.resultSetConcurrency = resultSetConcurrency;
		this.resultSetHoldability = resultSetHoldability;
		connInitializer.register(this);
	}

	/** Fails when the statement or its connection is closed. */
	protected void checkOpen() throws SQLException
	{
		connInitializer.checkOpen();
		if (closed)
		{
			throw new SQLException("The statement is closed.", "HY010");
		}
	}

	/**
	 * Runs a text with parameter values: the factory makes its task, the task runs it.
	 *
	 * @return true when the first result is a result set
	 */
	protected boolean run(String sql, ColumnList values) throws SQLException
	{
		checkOpen();
		clearResults();
		if (task != null)
		{
			closeTask();
		}
		task = connInitializer.createTask(sql, kind == KIND_CALLABLE ? 4 : 1);
		task.setFetchSize(fetchSize);
		return runTask(values);
	}

	/** Runs the current statement of the task, and keeps its result. */
	protected boolean runTask(ColumnList values) throws SQLException
	{
		Connection2 result;
		try
		{
			result = task.execute(values);
		}
		catch (Exception e)
		{
			throw connInitializer.error(e);
		}
		if (result != null && result.getColumnCount() > 0)
		{
			resultSet = createResultSet(result);
			AbstractResultSet rows = SqlExceptionTranslator.unwrap(resultSet);
			rows.setStatement(this, maxRows);
			updateCount = -1;
			return true;
		}
		try
		{
			updateCount = result == null ? 0 : Math.max(result.getUpdateCount(), 0);
			if (result != null)
			{
				result.close();
			}
		}
		catch (Exception e)
		{
			throw connInitializer.error(e);
		}
		if (returnGeneratedKeys)
		{
			readGeneratedKeys();
		}
		return false;
	}

	/** Makes the result set that reads a result of the statement. */
	protected ResultSet createResultSet(Connection2 result) throws SQLException
	{
		return connInitializer.getClassFactory().createResultSet(result, connInitializer);
	}

	/**
	 * Reads the key that the last INSERT generated, through the engine's identity statement
	 * (SELECT LASTVAL(), which the engine answers as PostgreSQL does).
	 */
	private void readGeneratedKeys() throws SQLException
	{
		if (task.getQuery() == null || task.getQuery().getSql() == null
				|| !task.getQuery().getSql().trim().regionMatches(true, 0, "INSERT", 0, 6))
		{
			return;
		}
		AbstractTask identity = connInitializer.createTask("SELECT LASTVAL() AS GENERATED_KEY", 1);
		try
		{
			generatedKeys = createResultSet(identity.execute(new ColumnList()));
		}
		catch (Exception e)
		{
			throw connInitializer.error(e);
		}
	}

	/** Closes the result set and the generated keys of the last run, and forgets its count. */
	protected void clearResults() throws SQLException
	{
		if (resultSet != null)
		{
			resultSet.close();
			resultSet = null;
		}
		if (generatedKeys != null)
		{
			generatedKeys.close();
			generatedKeys = null;
		}
		updateCount = -1;
	}

	private void closeTask() throws SQLException
	{
		try
		{
			task.close();
		}
		catch (Exception e)
		{
			throw SqlExceptionTranslator.translate(e);
		}
		task = null;
	}

	@Override
	public boolean execute(String sql) throws SQLException
	{
		return run(sql, new ColumnList());
	}

	@Override
	public ResultSet executeQuery(String sql) throws SQLException
	{
		if (!execute(sql))
		{
			throw new SQLException("The statement gave no result set.", "02000");
		}
		return resultSet;
	}

	@Override
	public int executeUpdate(String sql) throws SQLException
	{
		if (execute(sql))
		{
			throw new SQLException("The statement gave a result set where an update count was expected.", "0100E");
		}
		return updateCount;
	}

	@Override
	public long executeLargeUpdate(String sql) throws SQLException
	{
		return executeUpdate(sql);
	}

	@Override
	public boolean execute(String sql, int autoGeneratedKeys) throws SQLException
	{
		returnGeneratedKeys = autoGeneratedKeys == RETURN_GENERATED_KEYS;
		return execute(sql);
	}

	@Override
	public boolean execute(String sql, int[] columnIndexes) throws SQLException
	{
		return execute(sql, RETURN_GENERATED_KEYS);
	}

	@Override
	public boolean execute(String sql, String[] columnNames) throws SQLException
	{
		return execute(sql, RETURN_GENERATED_KEYS);
	}

	@Override
	public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException
	{
		returnGeneratedKeys = autoGeneratedKeys == RETURN_GENERATED_KEYS;
		return executeUpdate(sql);
	}

	@Override
	public int executeUpdate(String sql, int[] columnIndexes) throws SQLException
	{
		return executeUpdate(sql, RETURN_GENERATED_KEYS);
	}

	@Override
	public int executeUpdate(String sql, String[] columnNames) throws SQLException
	{
		return executeUpdate(sql, RETURN_GENERATED_KEYS);
	}

	@Override
	public ResultSet getGeneratedKeys() throws SQLException
	{
		checkOpen();
		if (generatedKeys == null)
		{
			throw new SQLException("No key was generated: run an INSERT with RETURN_GENERATED_KEYS first.", "HY000");
		}
		return generatedKeys;
	}

	@Override
	public ResultSet getResultSet() throws SQLException
	{
		checkOpen();
		return resultSet;
	}

	@Override
	public int getUpdateCount() throws SQLException
	{
		checkOpen();
		return updateCount;
	}

	@Override
	public boolean getMoreResults() throws SQLException
	{
		return getMoreResults(CLOSE_CURRENT_RESULT);
	}

	@Override
	public boolean getMoreResults(int current) throws SQLException
	{
		checkOpen();
		clearResults();
		if (task instanceof StatementSequence && ((StatementSequence) task).next())
		{
			return runTask(task.getParameters() == null ? new ColumnList() : task.getParameters());
		}
		return false;
	}

	@Override
	public void addBatch(String sql) throws SQLException
	{
		checkOpen();
		batch.add(sql);
	}

	@Override
	public void clearBatch() throws SQLException
	{
		checkOpen();
		batch.clear();
	}

	@Override
	public int[] executeBatch() throws SQLException
	{
		checkOpen();
		int[] counts = new int[batch.size()];
		try
		{
			for (int i = 0; i < counts.length; i++)
			{
				try
				{
					counts[i] = executeUpdate(batch.get(i));
				}
				catch (SQLException e)
				{
					int[] done = new int[i];
					System.arraycopy(counts, 0, done, 0, i);
					throw new BatchUpdateException(e.getMessage(), e.getSQLState(), e.getErrorCode(), done, e);
				}
			}
		}
		finally
		{
			batch.clear();
		}
		return counts;
	}

	@Override
	public void cancel() throws SQLException
	{
		checkOpen();
		try
		{
			connInitializer.getDataSource().cancel();
		}
		catch (Exception e)
		{
			throw connInitializer.error(e);
		}
	}

	@Override
	public void close() throws SQLException
	{
		if (closed)
		{
			return;
		}
		try
		{
			clearResults();
			if (task != null)
			{
				closeTask();
			}
		}
		finally
		{
			closed = true;
			connInitializer.unregister(this);
		}
	}

	@Override
	public boolean isClosed()
	{
		return closed;
	}

	@Override
	public Connection getConnection() throws SQLException
	{
		checkOpen();
		return connInitializer.getConnection();
	}

	@Override
	public void setMaxRows(int max) throws SQLException
	{
		checkOpen();
		if (max < 0)
		{
			throw new SQLException("The most rows cannot be negative: " + max, "HY024");
		}
		maxRows = max;
	}

	@Override
	public int getMaxRows() throws SQLException
	{
		checkOpen();
		return maxRows;
	}

	@Override
	public void setFetchSize(int rows) throws SQLException
	{
		checkOpen();
		if (rows < 0)
		{
			throw new SQLException("The fetch size cannot be negative: " + rows, "HY024");
		}
		fetchSize = rows;
	}

	@Override
	public int getFetchSize() throws SQLException
	{
		checkOpen();
		return fetchSize;
	}

	@Override
	public void setQueryTimeout(int seconds) throws SQLException
	{
		checkOpen();
		queryTimeout = seconds;
	}

	@Override
	public int getQueryTimeout() throws SQLException
	{
		checkOpen();
		return queryTimeout;
	}

	@Override
	public void setFetchDirection(int direction) throws SQLException
	{
		if (direction != ResultSet.FETCH_FORWARD)
		{
			throw new SQLFeatureNotSupportedException("The result sets are forward only.", "0A000");
		}
	}

	public int getFetchDirection() { return ResultSet.FETCH_FORWARD; }
	public int getResultSetConcurrency() { return resultSetConcurrency; }
	public int getResultSetType() throws SQLException { return resultSetType; }
	public int getResultSetHoldability() { return resultSetHoldability; }
	public int getMaxFieldSize() { return 0; }
	public void setMaxFieldSize(int max) throws SQLException { checkOpen(); }
	public void setEscapeProcessing(boolean enable) throws SQLException { checkOpen(); }
	public SQLWarning getWarnings() throws SQLException { checkOpen(); return null; }
	public void clearWarnings() throws SQLException { checkOpen(); }
	public void setPoolable(boolean poolable) throws SQLException { checkOpen(); this.poolable = poolable; }
	public boolean isPoolable() { return poolable; }
	public void closeOnCompletion() throws SQLException { checkOpen(); closeOnCompletion = true; }
	public boolean isCloseOnCompletion() { return closeOnCompletion; }

	@Override
	public void setCursorName(String name) throws SQLException
	{
		throw new SQLFeatureNotSupportedException("Positioned updates are not supported.", "0A000");
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		if (iface.isInstance(this))
		{
			return iface.cast(this);
		}
		throw new SQLException("The statement is no " + iface.getName() + ".", "HY000");
	}

	@Override
	public boolean isWrapperFor(Class<?> iface)
	{
		return iface.isInstance(this);
	}
}
