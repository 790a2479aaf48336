package ValdeRo;

/**
 * A statement of the driver as its result's column reader sees it ({@link ColumnsCache}): its
 * parameter values, its settings (which give the statement's query) and the statement prepared
 * for it on the server.
 */
interface QueryHandler
{
	/**
	 * The settings of a statement: those of its connection, and the query it runs.
	 */
	interface Settings extends DatabaseConnection
	{
		/**
		 * Returns the query the statement runs.
		 */
		SqlQuery getSource();
	}

	/**
	 * Returns the parameter values given to the statement (empty if none).
	 */
	ColumnList getParameters();

	/**
	 * Returns the settings of the statement.
	 */
	Settings getSettings();

	/**
	 * Returns the statement prepared for it on the server, or null when it is not prepared.
	 */
	PreparedCursorStatement nextId();
}
