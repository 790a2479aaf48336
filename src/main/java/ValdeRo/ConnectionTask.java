package ValdeRo;

/**
 * A piece of work done for a session when the result of its command is written: writing the
 * result runs the task.
 */
abstract class ConnectionTask implements CommandResult {

	/** The session the task writes to. */
	protected final TaskContext context;

	/** @param context the session the task writes to */
	protected ConnectionTask(TaskContext context) {
		this.context = context;
	}

	/** Does the work. */
	public abstract void run() throws RuntimeException;

	/** @return how many items (rows) the task has processed */
	public abstract long getProcessedCount();

	/** Runs the task. */
	@Override
	public void writeBlock() throws RuntimeException {
		run();
	}

	/** @return -1: the length is known once written */
	@Override
	public long unknownLength() {
		return -1;
	}
}
