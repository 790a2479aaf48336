package ValdeRo;

/**
 * Turns the errors of the GSS-API token code into the driver's exceptions.
 */
final class ExceptionWrapper
{
	private ExceptionWrapper()
	{
	}

	/** Returns the exception of an error message. */
	public static ErrorListException wrap(ErrorMessage error)
	{
		return ErrorFactory.wrap(error);
	}

	/** Returns the driver's exception for a failure (the same one when it already is). */
	public static ErrorListException wrap(Throwable cause)
	{
		return ErrorFactory.wrap(cause);
	}
}
