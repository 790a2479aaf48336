package ValdeRo;

/**
 * Resolves a column reference to the metadata of the column it names.
 */
public abstract class ColumnSpecResolver {

	/**
	 * Returns the metadata of a column, or null if the resolver does not know the column.
	 *
	 * @param tableName the table the column is looked up in, or null
	 * @param column the column reference
	 */
	public abstract ColumnSpec resolve(TableName tableName, ColumnRef column) throws Exception;
}
