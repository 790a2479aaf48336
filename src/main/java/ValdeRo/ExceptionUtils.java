package ValdeRo;

/**
 * Texts of exceptions, for the messages of the errors that wrap them.
 */
final class ExceptionUtils
{
	private ExceptionUtils()
	{
	}

	/**
	 * Returns the message of an exception, or its class name when it has none.
	 */
	public static String describe(Exception e)
	{
		return StringUtils.messageOf(e);
	}

	/**
	 * Returns the message of an exception, or its class name when it has none.
	 */
	public static String getMessage(Exception e)
	{
		return StringUtils.messageOf(e);
	}
}
