package ValdeRo;

/**
 * Creates the rows that the metadata listings and the operations fill.
 */
public final class RowFactory
{
	private RowFactory()
	{
	}

	/**
	 * Creates an empty row.
	 */
	public static ResultRow create()
	{
		return new ResultRow();
	}

	/**
	 * Creates an empty row (same as create()).
	 */
	public static ResultRow newRow()
	{
		return new ResultRow();
	}
}
