package ValdeRo;

/**
 * Where a parser of column values reads: the connection whose settings it follows.
 */
public class ParserContext {

	private final ConnectionProperties connection;

	/**
	 * Creates the context.
	 *
	 * @param connection the connection, or null
	 */
	public ParserContext(ConnectionProperties connection) {
		this.connection = connection;
	}

	/** Returns the connection, or null. */
	public ConnectionProperties getConnection() {
		return connection;
	}
}
