package ValdeRo;

/**
 * A row of named values built in memory, such as the rows of the INFORMATION_SCHEMA listings.
 */
public class MapRow extends ResultRow
{
	/**
	 * Creates an empty row.
	 */
	public MapRow()
	{
	}
}
