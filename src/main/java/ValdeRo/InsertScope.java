package ValdeRo;

import java.sql.Connection;

/**
 * The session that the check steps of a statement (criteria with NOT, column qualifiers, ...)
 * work for: the default catalog and schema, the options that switch the steps on and the
 * connection they may ask about the tables.
 */
public class InsertScope extends SessionContext {

	/**
	 * Creates a session scope.
	 *
	 * @param catalog the current catalog, or null
	 * @param schema the current schema, or null
	 * @param options the options of the steps, or null
	 * @param connection the connection to the database, or null
	 */
	public InsertScope(String catalog, String schema, OptionSet options, Connection connection) {
		super(catalog, schema, options, connection);
	}
}
