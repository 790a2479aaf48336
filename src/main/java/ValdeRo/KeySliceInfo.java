package ValdeRo;

/**
 * Slices that split a table's query by the values of its key columns: each part reads the rows
 * of some keys and the parts are joined on those keys (a vertical slice).
 */
public class KeySliceInfo extends SliceInfo
{
	private final String[] keyColumns;

	/**
	 * @param partitions the number of parts the query runs in
	 * @param keyColumns the key columns the parts are split and joined on
	 */
	public KeySliceInfo(int partitions, String[] keyColumns)
	{
		super(partitions);
		this.keyColumns = keyColumns;
	}

	/** Returns the key columns the parts are split and joined on. */
	public String[] getKeyColumns()
	{
		return keyColumns;
	}
}
