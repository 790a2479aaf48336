package ValdeRo;

/**
 * The handle of a statement run or prepared on a connection: its settings and context (as a
 * DbConnection), and the result of its run once there is one, read from the handle and closed
 * with it.
 */
public class ReaderHandle extends DbConnection implements CommandHandle {

	private Connection2 result;

	/**
	 * Creates a handle.
	 *
	 * @param settings the settings of the connection, or null
	 * @param context the statement and what comes with it, or null
	 */
	public ReaderHandle(DatabaseConnection settings, ConnectionContext context) {
		super(settings, context);
	}

	/** Returns the result of the run, or null before it. */
	public Connection2 getResult() {
		return result;
	}

	/** Sets the result of the run. */
	public void setResult(Connection2 result) {
		this.result = result;
	}

	/** Closes the result of the run, where there is one. */
	@Override
	public void close() throws Exception {
		Connection2 r = result;
		result = null;
		if (r != null) {
			r.close();
		}
	}
}
