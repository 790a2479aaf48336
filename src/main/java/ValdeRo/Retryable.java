package ValdeRo;

import java.util.List;

/**
 * A request to the server that can be tried again (see {@link RetryExecutor}): run it, or run it
 * and read its rows.
 */
public interface Retryable
{
	/** Runs the request. */
	void executeWithRetry() throws Exception;

	/** Runs the request and returns its rows. */
	List<ResultRow> fetchWithRetry() throws Exception;
}
