package ValdeRo;

/**
 * A limit held while a command of a session runs (for example on its execution time).
 * As the result of a command it sends nothing to the client: writing it releases the limit.
 */
abstract class AbstractLimit implements ServerResponse {

	/** The session the limit belongs to, or null. */
	protected final ClientSession session;

	/**
	 * Creates a limit for the commands of a session.
	 *
	 * @param session the session, or null
	 */
	protected AbstractLimit(ClientSession session) {
		this.session = session;
	}

	/**
	 * Releases the limit: the command is done.
	 */
	public abstract void release() throws RuntimeException;

	/**
	 * Returns the time a command may run in milliseconds, or -1 for no limit.
	 */
	public abstract long getTimeoutMillis();

	/**
	 * Sends nothing to the client and releases the limit.
	 */
	@Override
	public void writeBlock() throws RuntimeException {
		release();
	}

	/**
	 * @return 0: nothing is written
	 */
	@Override
	public long unknownLength() {
		return 0;
	}
}
