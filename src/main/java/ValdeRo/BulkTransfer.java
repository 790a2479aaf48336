package ValdeRo;

/**
 * A connection that takes rows in bulk: the cache database, into which a CACHE statement
 * copies the rows of a query.
 */
public interface BulkTransfer {

	/**
	 * Copies rows into a table, making or changing the table as the options say.
	 *
	 * @param rows the rows, read to their end
	 * @param table the target table
	 * @param options the options of the cache (schema and data flags, batch and transaction size...)
	 * @return the number of rows changed, and the error that stopped the copy where it was kept
	 */
	DeletedRowsResult transfer(Connection2 rows, TableName table, CacheOptions options) throws Exception;
}
