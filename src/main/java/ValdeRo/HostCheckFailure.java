package ValdeRo;

/**
 * Raised when a host of a multi-host connection has been checked against the requested target
 * server type. It carries the connection that was opened to the host, and whether the host was
 * rejected (the connection is then closed and the next host tried) or accepted (the connection
 * may be used).
 */
class HostCheckFailure extends Exception {

	private final boolean rejected;
	private final PgConnection2 connection;

	/**
	 * Creates the failure.
	 *
	 * @param message the reason, empty where there is none
	 * @param rejected whether the host does not fit the target type
	 * @param connection the connection opened to the host
	 */
	public HostCheckFailure(String message, boolean rejected, PgConnection2 connection) {
		super(message);
		this.rejected = rejected;
		this.connection = connection;
	}

	/**
	 * Returns the connection opened to the host.
	 */
	public PgConnection2 getConnection() {
		return connection;
	}

	/**
	 * Tells whether the host was rejected; if not, its connection may be used.
	 */
	public boolean isRejected() {
		return rejected;
	}
}
