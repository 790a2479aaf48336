package ValdeRo;

/**
 * Describes an error in one line for the log.
 */
public final class ErrorDescriber
{
	private ErrorDescriber()
	{
	}

	/**
	 * The error's message, its code and the messages of its causes (see {@link ExceptionFormatter}).
	 */
	public static String describe(Exception error)
	{
		return ExceptionFormatter.format(error);
	}
}
