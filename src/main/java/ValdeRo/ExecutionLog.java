package ValdeRo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The log of the statements that ran on a connection: for each, the id of its task, its SQL
 * text, when it ran and its update count (-1 for rows). The last MAX_ENTRIES runs are kept; each
 * one is also written to the connection's log (verbosity 3).
 */
public class ExecutionLog
{
	/** The number of runs that the log keeps. */
	public static final int MAX_ENTRIES = 100;

	/**
	 * One run of a statement.
	 */
	public static final class Entry
	{
		private final String taskId;
		private final String sql;
		private final long time;
		private final int updateCount;

		Entry(String taskId, String sql, long time, int updateCount)
		{
			this.taskId = taskId;
			this.sql = sql;
			this.time = time;
			this.updateCount = updateCount;
		}

		/** Returns the id of the task that ran. */
		public String getTaskId()
		{
			return taskId;
		}

		/** Returns the SQL text that ran. */
		public String getSql()
		{
			return sql;
		}

		/** Returns when it ran (milliseconds since 1970). */
		public long getTime()
		{
			return time;
		}

		/** Returns the update count of the run, -1 for a result of rows. */
		public int getUpdateCount()
		{
			return updateCount;
		}
	}

	private final ConnectionProperties connection;
	private final LinkedList<Entry> entries = new LinkedList<Entry>();

	/**
	 * Creates the log of a connection.
	 *
	 * @param connection the connection, whose log gets the runs; may be null
	 */
	public ExecutionLog(ConnectionProperties connection)
	{
		this.connection = connection;
	}

	/**
	 * Records a run.
	 *
	 * @param taskId the id of the task that ran
	 * @param query the statement that ran, or null
	 * @param result the result of the run, or null
	 */
	public void record(String taskId, QueryText query, Connection2 result) throws Exception
	{
		String sql = query == null ? null : query.getSql();
		int count = result == null ? -1 : result.getRowCount();
		synchronized (entries)
		{
			entries.add(new Entry(taskId, sql, System.currentTimeMillis(), count));
			while (entries.size() > MAX_ENTRIES)
			{
				entries.removeFirst();
			}
		}
		if (connection != null)
		{
			connection.log(3, LogCategory.QUERY, "Task {0} ran [{1}]; update count {2}.", taskId, sql, Integer.valueOf(count));
		}
	}

	/**
	 * Returns the runs kept, the oldest first.
	 */
	public List<Entry> getEntries()
	{
		synchronized (entries)
		{
			return new ArrayList<Entry>(entries);
		}
	}
}
