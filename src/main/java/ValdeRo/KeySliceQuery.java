package ValdeRo;

/**
 * A query split by the values of the key columns of its table: each slice reads some columns for
 * all keys, and the slices are joined on the keys.
 */
public class KeySliceQuery extends SliceQuery
{
	private final String[] keyColumns;
	private final TableName keyTable;

	/**
	 * @param keyColumns the key columns the slices are joined on
	 * @param table the table whose keys they are
	 */
	public KeySliceQuery(String[] keyColumns, TableName table)
	{
		this.keyColumns = keyColumns;
		this.keyTable = table;
	}
}
