package ValdeRo;

/**
 * A row that describes a column (its table, name, type, size, key...), as the column listings
 * return it.
 */
public class ColumnInfoRow extends ResultRow
{
	/**
	 * Creates an empty row.
	 */
	public ColumnInfoRow()
	{
	}
}
