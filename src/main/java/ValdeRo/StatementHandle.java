package ValdeRo;

/**
 * A statement that a connection created for a parsed statement: it is prepared once, may close
 * itself when its work is done (auto close), and may be kept for reuse (pooled). Once closed it
 * cannot be prepared again.
 */
public class StatementHandle extends RewriteContext
{
	private final ColumnDefault statement;
	private final Object context;
	private boolean prepared;
	private boolean autoClose;
	private boolean pooled;
	private boolean closed;

	/**
	 * Creates the handle.
	 *
	 * @param statement the parsed statement, or null for a statement set later
	 * @param context the connection or the resource that the statement belongs to
	 */
	public StatementHandle(ColumnDefault statement, Object context)
	{
		this.statement = statement;
		this.context = context;
	}

	/** Returns the parsed statement, or null. */
	public ColumnDefault getStatement()
	{
		return statement;
	}

	/** Returns the connection or the resource that the statement belongs to. */
	public Object getContext()
	{
		return context;
	}

	/**
	 * Prepares the statement; preparing it again does nothing.
	 *
	 * @throws AsnException when the statement is closed
	 */
	public void prepare() throws AsnException
	{
		if (closed)
		{
			throw new AsnException("The statement is closed: it cannot be prepared.");
		}
		prepared = true;
	}

	/** Tells whether the statement was prepared and is still open. */
	public boolean isPrepared()
	{
		return prepared && !closed;
	}

	/** True to close the statement when its work is done. */
	public void setAutoClose(boolean autoClose)
	{
		this.autoClose = autoClose;
	}

	public boolean isAutoClose()
	{
		return autoClose;
	}

	/** True to keep the statement for reuse after it is released. */
	public void setPooled(boolean pooled)
	{
		this.pooled = pooled;
	}

	public boolean isPooled()
	{
		return pooled;
	}

	/** Tells whether the statement is closed. */
	public boolean isClosed()
	{
		return closed;
	}

	/**
	 * Closes the statement; it is no longer prepared. Closing it again does nothing.
	 */
	public void closeQuietly()
	{
		closed = true;
		prepared = false;
	}
}
