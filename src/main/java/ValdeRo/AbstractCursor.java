package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * A result reader that reads the rows of another one (its delegate) for a connection: it counts
 * the rows read, stops at the most rows asked for, holds the output columns of the execution,
 * and closes the delegate with itself. Subclasses read results that come in batches
 * (nextBatch), buffer batches to read them again (replayBuffer), or build their delegate as
 * they go.
 */
public class AbstractCursor implements Connection2
{
	/** The properties of the connection that the rows are read for. */
	protected final DriverProperties props;

	/** The reader whose rows are read; null when there is none (yet). */
	protected Connection2 delegate;

	/** The columns of the result, or null to take those of the delegate. */
	protected ColumnInfo[] metaData;

	/** The output columns (OUT parameters) of the execution, or null for those of the delegate. */
	protected ColumnSpec[] outputColumns;

	/** True once the reader is closed. */
	protected boolean closed;

	/** The log of the connection, or null. */
	protected Logger2 logger;

	private final List<Callback> listeners = new ArrayList<Callback>();
	private int rowNumber = -1;
	private int maxRows;

	/**
	 * Creates the reader.
	 *
	 * @param props the properties of the connection, or null
	 * @param delegate the reader whose rows are read, or null when a subclass sets it later
	 */
	public AbstractCursor(DriverProperties props, Connection2 delegate)
	{
		this.props = props;
		this.delegate = delegate;
		this.logger = props == null ? null : props.getMetaData();
	}

	private Connection2 requireDelegate() throws SqlException
	{
		if (closed)
		{
			throw new SqlException("ResultSet", "The result set is closed.");
		}
		if (delegate == null)
		{
			throw new SqlException("ResultSet", "The result set has no rows to read.");
		}
		return delegate;
	}

	/**
	 * Moves to the next row, unless the most rows asked for were read.
	 */
	@Override
	public boolean next() throws Exception
	{
		if (closed || delegate == null || (maxRows > 0 && rowNumber + 1 >= maxRows))
		{
			return false;
		}
		if (delegate.next())
		{
			rowNumber++;
			return true;
		}
		return false;
	}

	/** Moves to the next row (same as next()). */
	public boolean moveNext() throws Exception
	{
		return next();
	}

	/**
	 * Skips rows.
	 *
	 * @param count the number of rows to skip
	 * @return true when the reader stands on a row after them
	 */
	public boolean skip(int count) throws Exception
	{
		for (int i = 0; i < count; i++)
		{
			if (!next())
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Moves to a row of the delegate by its index (0 the first, -1 before the first).
	 */
	@Override
	public boolean moveTo(int index) throws Exception
	{
		boolean found = requireDelegate().moveTo(index);
		rowNumber = index;
		return found;
	}

	/**
	 * Moves to a row by its index (same as moveTo).
	 */
	public boolean seek(int index) throws Exception
	{
		return moveTo(index);
	}

	/**
	 * Returns the index of the current row, from 0; -1 before the first.
	 */
	public int getRowNumber() throws Exception
	{
		return rowNumber;
	}

	/**
	 * Returns the number of rows of the current batch read so far.
	 */
	public int batchRowCount()
	{
		return rowNumber + 1;
	}

	/**
	 * Moves to the next batch of rows. This reader reads one batch: false.
	 */
	public boolean nextBatch() throws Exception
	{
		return false;
	}

	/**
	 * Reads again the rows kept in a buffer: the delegate's when it is a reader of this kind,
	 * else false (nothing is kept).
	 */
	public boolean replayBuffer() throws Exception
	{
		return delegate instanceof AbstractCursor && ((AbstractCursor) delegate).replayBuffer();
	}

	/**
	 * Sets the number of rows to fetch (and keep) at a time: a delegate of this kind takes it;
	 * this reader fetches as its delegate does.
	 */
	public void setFetchCount(int count) throws Exception
	{
		if (delegate instanceof AbstractCursor)
		{
			((AbstractCursor) delegate).setFetchCount(count);
		}
	}

	/**
	 * Returns the number of rows kept to be read again: the delegate's when it is a reader of
	 * this kind, else 0.
	 */
	public int getBufferedCount() throws Exception
	{
		return delegate instanceof AbstractCursor ? ((AbstractCursor) delegate).getBufferedCount() : 0;
	}

	/** Tells whether rows stream from the server as they are read. False by default. */
	public boolean isStreaming()
	{
		return false;
	}

	/** Tells whether the reader reads forward only. True by default. */
	public boolean isForwardOnly()
	{
		return true;
	}

	/** Tells whether no rows follow: the reader is closed or has nothing to read. */
	public boolean isDone() throws Exception
	{
		return closed || delegate == null;
	}

	/**
	 * Adds a listener, called with this reader when it closes.
	 */
	public void addListener(Callback listener)
	{
		if (listener != null && !listeners.contains(listener))
		{
			listeners.add(listener);
		}
	}

	/** Returns the most rows read, 0 for no limit. */
	@Override
	public int getMaxRows()
	{
		return maxRows;
	}

	/** Sets the most rows read, 0 for no limit. */
	public void setMaxRows(int maxRows)
	{
		this.maxRows = Math.max(0, maxRows);
	}

	/**
	 * Returns the output columns of the execution: those set on this reader, else the
	 * delegate's.
	 */
	@Override
	public ColumnSpec[] getWarnings() throws Exception
	{
		if (outputColumns != null)
		{
			return outputColumns;
		}
		return delegate == null ? new ColumnSpec[0] : delegate.getWarnings();
	}

	@Override
	public ColumnInfo[] getColumns() throws Exception
	{
		if (metaData != null)
		{
			return metaData;
		}
		return delegate == null ? new ColumnInfo[0] : delegate.getColumns();
	}

	@Override
	public int getColumnCount()
	{
		try
		{
			return getColumns().length;
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	@Override
	public Object getValueAt(int column, int sqlType) throws Exception
	{
		return requireDelegate().getValueAt(column, sqlType);
	}

	/** Returns the update count of the delegate; -1 when there is none. */
	@Override
	public int getRowCount() throws Exception
	{
		return delegate == null ? -1 : delegate.getRowCount();
	}

	/**
	 * Closes the reader and its delegate, then tells the listeners. Closing it again does
	 * nothing.
	 */
	@Override
	public void close() throws Exception
	{
		if (closed)
		{
			return;
		}
		closed = true;
		Connection2 d = delegate;
		delegate = null;
		try
		{
			if (d != null)
			{
				d.close();
			}
		}
		finally
		{
			for (Callback listener : new ArrayList<Callback>(listeners))
			{
				listener.accept(this);
			}
			listeners.clear();
		}
	}
}
