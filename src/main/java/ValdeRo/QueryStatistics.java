package ValdeRo;

import java.util.concurrent.atomic.AtomicLong;

/**
 * What a connection counts of its queries: the rows its metadata (sys_) tables gave.
 */
public class QueryStatistics
{
	private final AtomicLong rows = new AtomicLong();

	/** Counts the rows a query of a metadata table gave; returns the count so far. */
	public long recordRowCount(int count)
	{
		return rows.addAndGet(count);
	}
}
