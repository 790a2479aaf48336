package ValdeRo;

/**
 * Reads the numbers a query is executed with.
 */
public final class ParamUtils
{
	private ParamUtils()
	{
	}

	/**
	 * Tells whether a fetch size asks for all rows at once (0 or a negative number, as -1).
	 *
	 * @param fetchSize the fetch size
	 */
	public static boolean isUnlimited(int fetchSize)
	{
		return fetchSize <= 0;
	}
}
