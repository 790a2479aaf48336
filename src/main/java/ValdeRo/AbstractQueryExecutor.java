package ValdeRo;

/**
 * Runs a request on its connection: the flows ({@link BufferedNodeWriter}) that
 * {@link #createHandler} gives, one after the other, each sending its messages and reading the
 * server's answers. A flow that hands rows over in batches stops after each batch; the next
 * {@link #poll()} goes on with it. The connection's channel is held from the first poll until the
 * last flow ends.
 *
 * @param <T> the request
 */
abstract class AbstractQueryExecutor<T extends AbstractResult> implements PendingQuery
{
	private final T request;
	private BufferedNodeWriter<T> current;
	private BufferedNodeWriter<T> previous;
	private Exception lastError;
	private volatile boolean finished;
	private volatile boolean paused;
	private volatile boolean holding;
	private volatile int progress;

	/**
	 * @param request the request to run
	 */
	protected AbstractQueryExecutor(T request)
	{
		this.request = request;
	}

	/**
	 * Gives the flow that runs next.
	 *
	 * @param previous the flow that ran last, or null before the first
	 * @return the next flow, or null when the request is done
	 */
	protected abstract BufferedNodeWriter<T> createHandler(BufferedNodeWriter<T> previous) throws Exception;

	/**
	 * Runs the request until it is done, or until a flow stops after a batch of rows. An error is
	 * kept (see {@link #getLastError()}); the request is then done.
	 */
	public synchronized void poll() throws Exception
	{
		if (finished)
		{
			return;
		}
		if (request == null)
		{
			finished = true;
			return;
		}
		PgConnection2 connection = request.getEncoding();
		BufferedResultReader reader;
		try
		{
			reader = connection.acquireLock(this);
			holding = true;
		}
		catch (Exception e)
		{
			lastError = e;
			finished = true;
			return;
		}
		boolean done = false;
		try
		{
			while (true)
			{
				AbstractEncodedWriter first;
				if (current == null)
				{
					current = createHandler(previous);
					if (current == null)
					{
						done = true;
						return;
					}
					first = current.start(request, reader);
				}
				else
				{
					first = current.consume();
				}
				paused = false;
				current.traverse(first, reader);
				progress++;
				if (current.hasMore())
				{
					paused = true;
					return;
				}
				previous = current;
				current = null;
			}
		}
		catch (Exception e)
		{
			lastError = e;
			done = true;
			MessageHandlerFactory.log(2, connection, (current == null ? "" : current + ": ") + StringUtils.messageOf(e));
			if (e instanceof ProtocolException)
			{
				// the exchange broke off: the connection is no longer in step with the server
				connection.abort(e.getMessage());
			}
		}
		finally
		{
			if (done)
			{
				finished = true;
				paused = false;
				holding = false;
				connection.releaseLock(this, true);
			}
		}
	}

	/**
	 * Returns the error of the run: the error the server reported, else the failure of the
	 * exchange; null when the run went well.
	 */
	public Exception getLastError()
	{
		Exception serverError = request == null ? null : request.getError();
		return serverError != null ? serverError : lastError;
	}

	/** Returns the request. */
	public T getCommand()
	{
		return request;
	}

	/** Returns the request (its options: the mode it was made in). */
	public T getOptions()
	{
		return request;
	}

	/**
	 * Tells whether the run has started and is not done (it holds the connection's channel).
	 */
	public boolean isActive()
	{
		return holding && !finished;
	}

	/**
	 * Tells whether the run stopped after a batch of rows and waits for them to be read.
	 */
	public boolean isPaused()
	{
		return paused && !finished;
	}

	/** Returns the number of steps the run has made. */
	public int getProgress()
	{
		return progress;
	}

	/**
	 * Reads the rest of the answers at once (the rows go to the result), so that the connection
	 * is free for another request.
	 */
	public void drain() throws Exception
	{
		if (request != null)
		{
			request.stopPipelining();
		}
		poll();
	}

	/**
	 * Cancels the request: the rows that still come are dropped.
	 */
	public void cancel()
	{
		if (request != null)
		{
			request.cancel();
		}
	}

	@Override
	public String toString()
	{
		return getClass().getSimpleName() + (request == null ? "" : " (" + request.getName() + ")");
	}

	/**
	 * The executor of a request that sends nothing (the Default type).
	 */
	static class NullQueryExecutor extends AbstractQueryExecutor<AbstractResult>
	{
		NullQueryExecutor()
		{
			super(null);
		}

		@Override
		protected BufferedNodeWriter<AbstractResult> createHandler(BufferedNodeWriter<AbstractResult> previous)
		{
			return null;
		}
	}
}
