package ValdeRo;

/**
 * How the dates read from the server are converted.
 */
final class DateSettings
{
	/**
	 * True to read dates of the extended year range (before year 1, or with the year 0000) as ISO
	 * dates; false to read them with the connection's date converter (a date before Christ then
	 * ends with "BC").
	 */
	public static boolean extendedYearRange = false;

	private DateSettings()
	{
	}
}
