package ValdeRo;

/**
 * A bulk transfer into a database that can be asked its identifier pattern (the names it takes
 * as they are), so that the column names are normalized to fit it: it runs statements itself.
 */
public interface NormalizingTransfer extends FilteredTransfer {

	/** Prepares a statement on the database. */
	CommandHandle prepare(ConnectionContext context) throws Exception;

	/**
	 * Runs a prepared statement.
	 *
	 * @param command the statement
	 * @param parameters the values of its parameters, or null
	 * @param mode the execution mode (0 to run)
	 * @return the result
	 */
	Connection2 executeQuery(DatabaseConnection2 command, ColumnList parameters, int mode) throws Exception;
}
