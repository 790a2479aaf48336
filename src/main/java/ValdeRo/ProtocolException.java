package ValdeRo;

/**
 * A failure of the communication with the server (a broken message, a time-out, a closed
 * connection). Its SQL state is 08006 (connection failure).
 */
public class ProtocolException extends ErrorListException
{
	/**
	 * @param message the message
	 */
	public ProtocolException(String message)
	{
		this(message, 65541);
	}

	/**
	 * @param message the message
	 * @param code the code of the error (65540: time-out, 65541: protocol failure)
	 */
	public ProtocolException(String message, int code)
	{
		super(new ErrorBuilder.Builder().category(ErrorCategory.TCP).code(code)
			.property("exception.server_sqlstate", "08006").message(formatMessage(message)).build());
	}

	/**
	 * Returns the message of a communication failure.
	 *
	 * @param message the message of the cause, or null when there is none
	 */
	public static String formatMessage(String message)
	{
		return StringUtils.isEmpty(message) ? "The communication with the server failed." : message;
	}
}
