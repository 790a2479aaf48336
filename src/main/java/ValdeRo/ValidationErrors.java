package ValdeRo;

/**
 * Creates the errors raised when a value given to the driver (a data type, an option) is not
 * valid: SQL state 22023 (invalid parameter value), with a localised message.
 */
public final class ValidationErrors
{
	/** The SQL state of the errors: invalid parameter value. */
	public static final String SQLSTATE = "22023";

	private ValidationErrors()
	{
	}

	/**
	 * Creates the error for a value that is not valid.
	 *
	 * @param template the message template in English, with placeholders {0}, {1}, ...
	 * @param args the arguments of the template (the value first)
	 * @return the exception, to throw
	 */
	public static SqlException create(String template, Object... args)
	{
		return new SqlException(SQLSTATE, MessageFormatter.message(template, args));
	}
}
