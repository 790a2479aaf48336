package ValdeRo;

/**
 * Makes the errors of a statement that the engine finds wrong while it checks it (an unknown
 * column, a table that can not be read...).
 */
public final class SqlErrors
{
	private SqlErrors()
	{
	}

	/**
	 * Returns the error of a statement with a message.
	 *
	 * @param template the message, where {0}, {1}... stand for the arguments
	 * @param args the arguments of the message
	 */
	public static ErrorListException create(String template, Object... args)
	{
		return ErrorBuilder.create(ProtocolCategory.SQL, template, args);
	}
}
