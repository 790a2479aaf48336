package ValdeRo;

/**
 * What the driver asks of the engine's connection for its statements and transactions: the
 * auto-commit mode, transactions, the catalog, and making, preparing and running statements.
 */
public interface ConnectionOperations
{
	/** Tells whether the connection is in auto-commit mode. */
	boolean getAutoCommit() throws Exception;

	/** Sets the auto-commit mode. */
	void setAutoCommit(boolean isAuto) throws Exception;

	/** Begins a transaction. */
	void beginTransaction() throws Exception;

	/** Commits the transaction. */
	void commit() throws Exception;

	/** Rolls the transaction back. */
	void rollback() throws Exception;

	/** Sets the holdability of the results (ResultSet.HOLD_CURSORS_OVER_COMMIT or CLOSE_CURSORS_AT_COMMIT). */
	void setHoldability(int resultSetHoldability) throws Exception;

	/** Changes the catalog (the database) of the connection. */
	void setCatalog(String catalog) throws Exception;

	/** Makes a statement for a query. */
	DatabaseConnection2 createStatement(ConnectionContext context) throws Exception;

	/** Prepares a statement and returns the description of its result, or null if it has none. */
	ResultMetadata prepareStatement(DatabaseConnection2 statement) throws Exception;

	/**
	 * Runs a statement.
	 *
	 * @param statement the statement
	 * @param values its parameter values
	 * @param mode the execution mode ({@link ModeFlags})
	 * @return its result
	 */
	Connection2 executePrepared(DatabaseConnection2 statement, ColumnList values, int mode) throws Exception;

	/** Cancels what a statement runs and drops what the connection keeps for its statements. */
	void resetStatement(DatabaseConnection2 statement) throws Exception;
}
