package ValdeRo;

import java.util.concurrent.Executors;

/**
 * The thread pool on which a driver context runs its background tasks: threads are made as
 * tasks need them and end after a minute idle; {@link #shutdown()} lets the running tasks end
 * and takes no more.
 */
class TaskExecutor extends ExecutorHolder {

	/** Creates the executor. */
	public TaskExecutor() {
		super(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "ValdeRo-task");
			t.setDaemon(true);
			return t;
		}));
	}

	/** Shuts the pool down (see {@link ExecutorHolder#close()}). */
	public void shutdown() {
		close();
	}
}
