package ValdeRo;

/**
 * The names of the protocol server's variables that the metadata queries read.
 */
final class ConnectionProperty {

	/** The character set of the client's session. */
	static final String CHARSET = "character_set_client";

	/** The server's character set, where the session names none. */
	static final String DEFAULT_CHARSET = "character_set_server";

	private ConnectionProperty() {
	}
}
