package ValdeRo;

import java.util.concurrent.ExecutorService;

/**
 * Holds the executor that runs the tasks of a piece of work, or null where the work runs on
 * the caller's thread; closing the holder ends the work (the span it traces) and shuts its
 * executor down.
 */
public class ExecutorHolder extends TraceSpan {

	/** The executor, or null. */
	protected ExecutorService executor;

	/**
	 * Creates a holder.
	 *
	 * @param executor the executor, or null
	 */
	public ExecutorHolder(ExecutorService executor) {
		this.executor = executor;
	}

	/**
	 * Shuts the executor down, where there is one.
	 */
	@Override
	public void close() {
		super.close();
		if (executor != null) {
			executor.shutdown();
			executor = null;
		}
	}
}
