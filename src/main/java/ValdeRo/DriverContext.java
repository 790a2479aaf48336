package ValdeRo;

/**
 * What the connections a {@link ConnectionManager} makes share: the executor of their
 * background tasks.
 */
class DriverContext {

	private final TaskExecutor executor;

	/**
	 * Creates a context.
	 *
	 * @param executor the executor of the background tasks
	 */
	public DriverContext(TaskExecutor executor) {
		this.executor = executor;
	}
}
