package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * The state ExecModel keeps for one execution of a query, shared by the executors it makes for
 * the query's tree: the readers they open, which end with the execution.
 */
public class TransactionState extends JoinPredicates
{
	private final List<Connection2> readers = new ArrayList<Connection2>();

	/** Closes the readers that the last execution left open and forgets them. */
	public synchronized void flush() throws Exception
	{
		Exception error = null;
		for (Connection2 reader : readers)
		{
			try
			{
				reader.close();
			}
			catch (Exception e)
			{
				error = error == null ? e : error;
			}
		}
		readers.clear();
		if (error != null)
			throw error;
	}

	/** Starts a new execution: forgets the readers of the last one. */
	public synchronized void reset()
	{
		readers.clear();
	}
}
