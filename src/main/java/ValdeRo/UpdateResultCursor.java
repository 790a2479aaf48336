package ValdeRo;

/**
 * The result of statements that change rows: no rows, only the number of rows changed.
 */
public class UpdateResultCursor extends EmptyResult
{
	private final int count;

	/**
	 * @param count the number of rows changed
	 */
	public UpdateResultCursor(int count)
	{
		this.count = count;
	}

	@Override
	public int getRowCount()
	{
		return count;
	}
}
