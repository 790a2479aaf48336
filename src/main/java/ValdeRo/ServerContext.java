package ValdeRo;

/**
 * The protocol server that client sessions connect to: its databases, under the name
 * {@link #databases} that the information-schema queries use.
 */
class ServerContext extends HandlerContext {

	/**
	 * The databases of the server (the same list as {@link #catalog}).
	 */
	public final Databases databases = catalog;

	/**
	 * Creates a server that offers the databases of the names given.
	 *
	 * @param databaseNames the names of the databases
	 */
	public ServerContext(String... databaseNames) {
		for (String name : databaseNames) {
			catalog.add(name);
		}
	}

	/**
	 * Returns the variables SHOW [GLOBAL | SESSION] VARIABLES lists: the server's system
	 * variables (a session keeps no variables of its own here, so both scopes give them).
	 *
	 * @param mode GLOBAL, SESSION or null
	 */
	public VariableSet getVariables(String mode) {
		return new VariableSet(settings);
	}
}
