/*
 * Limits how many iterators fetch at once for each connection and key. open takes a permit from a
 * fair semaphore stored under "connection:key" and a slot number from a per-connection
 * SlotTracker, then builds a page provider from the source. collectRows gives the slot back, or
 * close does if the slot is still held. The two static tables are shared by all instances and
 * locked separately, and the blocking wait for a permit happens outside both locks.
 */
package ValdeRo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class ThrottledFetchIterator extends BaseIterator
{

	private static Hashtable<String, SlotTracker> statesByConnection = new Hashtable<String, SlotTracker>();
	private static Hashtable<String, java.util.concurrent.Semaphore> semaphoresByKey = new Hashtable<String, java.util.concurrent.Semaphore>();
	private PageProvider pageProvider;
	private ResultListener callback;
	private String fetchKey;
	/**
	 * Set to -1 after collectRows releases it; close releases the slot only while it is
	 * non-negative.
	 */
	private int slot;

	public ThrottledFetchIterator(
		QueryParams params,
		Query2 query,
		Object source,
		Hashtable options,
		ConnectionContext ctx, ResultListener callback)
	{
		super(params, query, source, options);
		this.callback = callback;
		if (ctx != null)
		{
			this.fetchKey = ctx.getKey();
		}
		else
		{
			// An iterator without a context uses the empty key, so all such iterators on one
			// connection share a semaphore.
			this.fetchKey = "";
		}
	}

	@Override
	public void open() throws Exception
	{
		// May block for up to 120 seconds before any source is opened.
		slot = acquireSlot(connection, fetchKey);
		RowSource3 dataStream = null;
		Hashtable props = null;
		if (source instanceof String)
		{
			dataStream = pageFactory.createRowSource((String) source);
		}
		if (dataStream != null || source instanceof ResultSetSource)
		{
			// The caller's options table, when given, is used directly and receives the
			// "iterator@key" entry holding the slot number.
			props = options;
			if (props == null)
			{
				props = new Hashtable();
			}
			props.put("iterator@key", (slot) + "");
		}
		if (source instanceof ResultSetSource)
		{
			pageProvider = pageFactory.create(
				params,
				(ResultSetSource) source,
				props,
				callback);
		}
		else if (dataStream != null)
		{
			pageProvider = pageFactory.create(
				params,
				dataStream,
				props,
				callback);
		}
		if (pageProvider != null)
		{
			// Queue size comes from configuration (default 5000), with one worker, waits without a
			// time limit, and a listener only when the callback is a ThreadSafeListener.
			pageProvider.setQueueSize(getConfig().getIntValue(ConfigKey.ParallelPageProviderQueueSize, 5000));
			pageProvider.setParallelism(1);
			// no timeout when waiting for next value
			pageProvider.setMaxWait(-1);
			if (callback instanceof ThreadSafeListener)
			{
				pageProvider.setListener((ThreadSafeListener) callback);
			}
		}
	}

	@Override
	public List<ResultRow> collectRows() throws SqlException
	{
		try
		{
			List<ResultRow> result = new ArrayList<ResultRow>();
			if (pageProvider == null)
			{
				return result;
			}
			// Reads until the provider is exhausted or fetchBatch(-1) returns false; without a
			// provider, the result is an empty list.
			while (!pageProvider.isExhausted() && pageProvider.fetchBatch(-1))
			{
				result.add(pageProvider.next());
			}
			return result;
		}
		finally
		{
			// Runs even when fetching throws, so the permit always goes back.
			releaseSlot(connection, fetchKey, slot);
			slot = -1; // released: close() does not release it again
		}

	}

	@Override
	public void close()
	{
		try
		{
			if (pageProvider != null && !pageProvider.isExhausted())
			{
				// Only an unfinished provider is cancelled. A SqlException from cancelling or
				// releasing is swallowed.
				pageProvider.cancel(new CancelSignal(null));
			}
			if (slot >= 0)
			{
				releaseSlot(connection, fetchKey, slot);
			}
		}
		catch (SqlException e)
		{
			// errors on close are ignored
		}
	}

	public static ArrayList<String> getActiveKeys(DatabaseConnection conn) throws SqlException
	{
		String connectionDescription = conn.quoteIdentifier("_userconnection");
		if (StringUtils.isNullOrEmpty(connectionDescription))
		{
			throw ErrorBuilder.create(ErrorCategory.RSB, "Unknown connection: _userconnection is not defined");
		}
		synchronized (statesByConnection)
		{
			if (statesByConnection.containsKey(connectionDescription))
			{
				SlotTracker state = statesByConnection.get(connectionDescription);
				// Returns the names the tracker hands back; a connection without a tracker gives
				// an empty list.
				return state.takeReleasedNames();
			}
		}
		return new ArrayList<String>();
	}

	private static int getMaxThreads(DatabaseConnection conn)
	{
		final int DEFAULT_THREADNO = 5;
		int threadNo = DEFAULT_THREADNO;
		String maxThreadsText = conn.quoteIdentifier("MaxThreads");
		try
		{
			// The value is parsed with default 5 and raised to at least 1, so "0" gives 1 and a
			// thrown SqlException also gives 5.
			threadNo = StringUtils.parseIntOrDefault(maxThreadsText, DEFAULT_THREADNO);
			// allow at least one thread to be created, if any configuration option
			// would allow 0 or a negative number
			threadNo = Math.max(threadNo, 1);
		}
		catch (SqlException unused)
		{
			threadNo = DEFAULT_THREADNO;
		}
		return threadNo;
	}

	private static int acquireSlot(DatabaseConnection conn, String key) throws SqlException
	{
		Semaphore semaphore = null;
		String connectionDescription = conn.quoteIdentifier("_userconnection");
		if (StringUtils.isNullOrEmpty(connectionDescription))
		{
			throw ErrorBuilder.create(ErrorCategory.RSB, "Unknown connection: _userconnection is not defined");
		}
		String fetchKey = connectionDescription + ":" + key;
		synchronized (semaphoresByKey)
		{
			// The semaphore is created on first use, with getMaxThreads permits and fair ordering.
			if (!semaphoresByKey.containsKey(fetchKey))
			{
				int maxThreads = getMaxThreads(conn);
				semaphore = new Semaphore(maxThreads, true);
				semaphoresByKey.put(fetchKey, semaphore);
			}
			else
			{
				semaphore = semaphoresByKey.get(fetchKey);
			}
		}
		SlotTracker state = null;
		synchronized (statesByConnection)
		{
			if (!statesByConnection.containsKey(connectionDescription))
			{
				state = new SlotTracker();
				statesByConnection.put(connectionDescription, state);
			}
			else
			{
				state = statesByConnection.get(connectionDescription);
			}
		}
		// no synchronization locks will be in effect during this phase
		try
		{
			// 120000 ms is two minutes. A timeout or an interrupt becomes an RSB error, and no
			// slot is taken.
			boolean granted = semaphore.tryAcquire(
				1,
				120000L,
				TimeUnit.MILLISECONDS);
			if (!granted)
			{
				throw ErrorBuilder.create(ErrorCategory.RSB, "Timeout when acquiring iterator semaphore.");
			}
		}
		catch (InterruptedException e)
		{
			Diagnostics.record(e);
			throw ErrorBuilder.create(
				ErrorCategory.RSB,
				e,
				"Failed to acquire iterator semaphore.");
		}
		// pick the slot when you have the semaphore
		int mySlot = state.acquireSlot();
		return mySlot;
	}

	private static void releaseSlot(DatabaseConnection conn, String key, int mySlot) throws SqlException
	{
		Semaphore semaphore = null;
		String connectionDescription = conn.quoteIdentifier("_userconnection");
		String fetchKey = connectionDescription + ":" + key;
		synchronized (semaphoresByKey)
		{
			// A semaphore removed by resetConnection or removeIterator is not found here, so no
			// permit goes back to its replacement.
			if (semaphoresByKey.containsKey(fetchKey))
			{
				semaphore = semaphoresByKey.get(fetchKey);
			}
		}
		synchronized (statesByConnection)
		{
			if (statesByConnection.containsKey(connectionDescription))
			{
				SlotTracker state = statesByConnection.get(connectionDescription);
				state.releaseSlot(mySlot);
			}
		}
		if (semaphore != null)
		{
			semaphore.release(1);
		}
	}

	public static void resetConnection(DatabaseConnection conn)
	{
		String connectionDescription = conn.quoteIdentifier("_userconnection");
		synchronized (semaphoresByKey)
		{
			Enumeration<String> en = semaphoresByKey.keys();
			while (en.hasMoreElements())
			{
				String key = en.nextElement();
				// Matching on the ":" prefix removes the semaphores for every key of this
				// connection; the next acquire creates fresh ones with full permits.
				if (key.startsWith(connectionDescription + ":"))
				{
					// remove all semaphores. if the old thread wants to use it,
					// it shall use the object and release its semaphore
					semaphoresByKey.remove(key);
				}
			}
		}
		synchronized (statesByConnection)
		{
			Enumeration<String> en = statesByConnection.keys();
			while (en.hasMoreElements())
			{
				String key = en.nextElement();
				if (key.equals(connectionDescription))
				{
					SlotTracker state = statesByConnection.get(key);
					state.reset();
				}
			}
		}
	}

	public static void removeIterator(DatabaseConnection conn, String key)
	{
		String connectionDescription = conn.quoteIdentifier("_userconnection");
		String fetchKey = connectionDescription + ":" + key;
		synchronized (semaphoresByKey)
		{
			if (semaphoresByKey.containsKey(fetchKey))
			{
				semaphoresByKey.remove(fetchKey);
			}
		}
		synchronized (statesByConnection)
		{
			if (statesByConnection.containsKey(connectionDescription))
			{
				SlotTracker state = statesByConnection.get(connectionDescription);
				// The tracker stays, but its in-use slots are marked as released.
				state.markInUseAsReleased();
			}
		}
	}

}
