package ValdeRo;

import java.sql.Connection;

/**
 * A session of the engine: its name, with the catalog, schema, options and connection that
 * the steps run on its statements work with.
 */
public class Session extends SessionContext {

	private final String name;

	/**
	 * Creates a session.
	 *
	 * @param name the name of the session
	 * @param catalog the current catalog, or null
	 * @param schema the current schema, or null
	 * @param options the options of the steps, or null
	 * @param connection the connection of the session, or null
	 */
	public Session(String name, String catalog, String schema, OptionSet options, Connection connection) {
		super(catalog, schema, options, connection);
		this.name = name;
	}

	/** Returns the name of the session. */
	public String getName() {
		return name;
	}
}
