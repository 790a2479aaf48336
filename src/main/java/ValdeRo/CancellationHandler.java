package ValdeRo;

/**
 * The server side of the commands of a session that can be cancelled: a client (for example
 * through COM_PROCESS_KILL) sets the flag that the running command checks.
 */
class CancellationHandler extends HandlerContext {

	private volatile boolean cancelled;

	/**
	 * Asks the running command to stop.
	 */
	public void cancel() {
		cancelled = true;
	}

	/**
	 * @return whether a cancel was asked for since the last {@link #reset()}
	 */
	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Clears the flag before the next command.
	 */
	public void reset() {
		cancelled = false;
	}
}
